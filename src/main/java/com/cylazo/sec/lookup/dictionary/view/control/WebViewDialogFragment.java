/*
 * Shows an HTML page in a dimmed, cancelable dialog holding a web view. Before the dialog is
 * shown, the owner sets the layout and title with setArgument and the page text with
 * setContentString, which fills the font-size token. Creating the view fills the width token from
 * the window's current width and loads the page with the asset folder as base, so relative
 * references resolve to bundled assets. On an orientation change it rebuilds the page for the new
 * width and reloads it.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;

import java.util.Locale;

public class WebViewDialogFragment extends DialogFragment {
	private static final String ASSET_FOLDER_PATH = "file:///android_asset/";
	/**
	 * HTML tokens. FONTSIZE is replaced once in setContentString. WIDTH is replaced everywhere in
	 * setWidth, always starting from the kept template, so each call can set a new width.
	 */
	private static final String WIDTH = "#####WIDTH#####";
	private static final String FONTSIZE = "#####FONTSIZE#####";
	private static final float BACKGROUND_DIM_MOUNT = 0.6f;
	private int mLayoutResourceId = -1;
	private String mContentString = null;
	private String mTemplateString = null;
	private DictWebView mView = null;
	/**
	 * Snapshot of the configuration taken at view creation and refreshed on each orientation
	 * change, so the next change can be detected.
	 */
	private Configuration mCurrentConfiguration = null;
	private int mTitleResId = 0;

	public void setArgument(int resId, int titleId) {
		mLayoutResourceId = resId;
		mTitleResId = titleId;
	}

	public void setContentString(String content) {
		final float DEFAULT_FONTSIZE = 16;
		// Dividing by scaledDensity removes the user's font scale: with density 3 and font scale
		// 1.3, scaledDensity is 3.9, giving 3*16/3.9 ≈ 12.3, truncated to 12; at font scale 1 it
		// stays 16.
		float textSize = SystemInfo.getDensity() * DEFAULT_FONTSIZE / MireZaSDKApp.getContext().getResources()
				.getDisplayMetrics().scaledDensity;

		// content must not be null.
		mTemplateString = content.replaceFirst(FONTSIZE, String.format(Locale.US, "%d", (int) textSize));
		// Until setWidth runs, the content still holds the width token.
		mContentString = mTemplateString;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
		setMenuVisibility(false);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without setArgument there is no layout, so no view is created and nothing loads.
		if (mLayoutResourceId <= 0) {
			return null;
		}
		getDialog().setTitle(mTitleResId);
		View view = inflater.inflate(mLayoutResourceId, container, true);
		Activity activity = getActivity();
		
		if (view != null && activity != null) {
			mCurrentConfiguration = new Configuration(activity.getResources().getConfiguration());
			mView = view.findViewById(R.id.openLicense_webview);

			if (mView != null) {
				mView.getSettings().setDefaultTextEncodingName("utf-8");
				mView.getSettings().setDefaultFontSize(8);
				mView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				mView.setInitialScale(35);
				mView.getSettings().setUseWideViewPort(true);
				// The width must be substituted before showHTML, which loads mContentString as it
				// is.
				setWidth(activity.getWindow().getDecorView().getWidth());
				showHTML();
			}

			if(getDialog() != null) {
				getDialog().setCanceledOnTouchOutside(true);
			}
		}

		return view;
	}
	
	/**
	 * A null or empty template leaves mContentString unchanged.
	 */
	private void setWidth(int width) {
		if (mTemplateString != null && mTemplateString.length() > 0) {
			mContentString = mTemplateString.replace(WIDTH, String.format(Locale.US, "%d", width));
		}
	}

	private void showHTML() {
		if (mView != null && mContentString != null) {
			mView.loadDataWithBaseURL(ASSET_FOLDER_PATH, mContentString, "text/html", "utf-8", null);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		enableDimming(dlg);
		dlg.setCancelable(true);
		return dlg;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The title is set again on every configuration change, whatever changed.
		getDialog().setTitle(mTitleResId);

		if (mCurrentConfiguration != null) {
			Activity activity = getActivity();
			
			if (activity != null) {
				int diff = newConfig.diff(mCurrentConfiguration);
				
				// A nonzero orientation bit means the orientation changed; other changes keep the
				// old snapshot, which does not affect later orientation tests.
				if ((diff & ActivityInfo.CONFIG_ORIENTATION) <= 0) {
				} else {
					mCurrentConfiguration = new Configuration(newConfig);
					
					setWidth(activity.getWindow().getDecorView().getWidth());
					showHTML();
				}
			}
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	private void enableDimming(Dialog dlg) {
		if (dlg == null) {
			return;
		}

		Window win = dlg.getWindow();

		if (win == null) {
			return;
		}

		WindowManager.LayoutParams params = win.getAttributes();
		// The dim amount only takes effect because FLAG_DIM_BEHIND is also set.
		params.dimAmount = BACKGROUND_DIM_MOUNT;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		win.setAttributes(params);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up/home acts as a back press, which closes the dialog because it is cancelable.
		case android.R.id.home:
			final Dialog dlg = getDialog();

			if (dlg != null) {
				dlg.onBackPressed();
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
