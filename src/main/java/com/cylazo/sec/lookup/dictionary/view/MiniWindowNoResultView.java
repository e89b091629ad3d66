/*
 * Shows a mini window message when a search returns nothing. setMode picks the message text and
 * decides whether a button to the dictionary manager is shown. Pressing that button starts
 * ManageDictView in a new task that clears the existing one, passes a miniwindow_start flag, and
 * then asks the callback to finish. updateUI and clearView do nothing here, so only setMode sets
 * the message.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.view.base.MiniWindowView;

import java.util.ArrayList;

public class MiniWindowNoResultView extends MiniWindowView
{
    public enum NoResultMode
    {
        NO_SUPPORT_LANGUAGE, NO_INSTALL_DB_FOR_SEARCH, NO_MATCHES_WORD, NO_MATCHES_WORD_IN_ALL_DICTS;
    }

    private NoResultMode mResultMode = NoResultMode.NO_SUPPORT_LANGUAGE;

    private View mNoDictionaryView = null;
    private Button mMoveManageDictViewButton = null;
    private TextView mNoDictionaryTextView = null;

    public MiniWindowNoResultView(Context context, LayoutInflater inflater, final MiniWindowCallback callback)
    {
        super(context, inflater, callback);

        mMoveManageDictViewButton = getView().findViewById(R.id.btn_manage_dictionary);
        // Instance field initializers run before this constructor body, so the listener field is
        // already set here.
        mMoveManageDictViewButton.setOnClickListener(mNoDictionaryOnClickListener);

        mNoDictionaryTextView = getView().findViewById(R.id.tv_no_dictionary);
    }

    @Override
    public int getLayoutResourceID()
    {
        return R.layout.mini_no_dictionary_layout;
    }

    @Override
    public void updateUI(int db_type, ArrayList<SearchEntry> wordListItem)
    {
    }

    @Override
    public void clearView()
    {
    }

    /**
     * Both no-match modes show the same text and differ only in the button, which is hidden when
     * no dictionary has the word. The missing-database mode joins two strings on separate lines.
     */
    public void setMode(NoResultMode resultMode)
    {
        switch (resultMode)
        {
            case NO_SUPPORT_LANGUAGE:
                mMoveManageDictViewButton.setVisibility(View.GONE);
                mNoDictionaryTextView.setText(R.string.no_support_language);
                break;

            case NO_MATCHES_WORD:
                mMoveManageDictViewButton.setVisibility(View.VISIBLE);
                mNoDictionaryTextView.setText(R.string.no_matches);
                break;

            case NO_MATCHES_WORD_IN_ALL_DICTS:
                mMoveManageDictViewButton.setVisibility(View.GONE);
                mNoDictionaryTextView.setText(R.string.no_matches);
                break;

            case NO_INSTALL_DB_FOR_SEARCH:
                mMoveManageDictViewButton.setVisibility(View.VISIBLE);
                mNoDictionaryTextView.setText(getContext().getString(R.string.no_install_db_for_search) + "\n"
                        + getContext().getString(R.string.need_to_download_db));
                break;

            default:
                break;
        }
    }

    private View.OnClickListener mNoDictionaryOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Bundle bundle = new Bundle();
            // Tells ManageDictView that it was opened from the mini window.
            bundle.putBoolean("miniwindow_start", true);
            UITools.moveToActivity(getContext(), ManageDictView.class, bundle,
                    new int[] { Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK });

            // The callback may be absent, in which case finishing is skipped.
            if (getCallback() != null)
            {
                getCallback().finish();
            }
        }
    };
}
