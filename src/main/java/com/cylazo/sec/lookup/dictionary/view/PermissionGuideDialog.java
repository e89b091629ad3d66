/*
 * Shows a permission guide dialog with a title, subtitle, body text and one button, using a layout
 * without the system title bar. Callers fill the texts through the setters and attach their own
 * handler to the button from getDialogOkButton.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.R;

public class PermissionGuideDialog extends Dialog implements View.OnClickListener
{
    private TextView mTitleTextView = null;
    private TextView mSubTitleTextView = null;
    private TextView mContentTextView = null;
    private Button mDialogOkButton = null;

    public PermissionGuideDialog(Context context)
    {
        super(context);
        // Must run before setContentView, because window features are fixed once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_guide_dialog);

        mTitleTextView = findViewById(R.id.permission_guide_title);
        mSubTitleTextView = findViewById(R.id.permission_guide_sub_title);
        mContentTextView = findViewById(R.id.permission_guide_content);
        mDialogOkButton = findViewById(R.id.dialog_button);
    }

    /**
     * Not registered on any view here, so it does nothing unless a caller sets this dialog as a
     * listener.
     */
    @Override
    public void onClick(View v)
    {
    }

    public void setTitleTextView(String text)
    {
        mTitleTextView.setText(text);
    }

    public void setSubTitleTextView(String text)
    {
        mSubTitleTextView.setText(text);
    }

    public void setContentTextView(String text)
    {
        mContentTextView.setText(text);
    }

    public Button getDialogOkButton()
    {
        return mDialogOkButton;
    }

}
