/*
 * Shows the open-source license page in a web view. The HTML asset is read once, its text tokens
 * are replaced with localized strings, and the width and font-size tokens are filled with current
 * values. The result is loaded with the asset folder as base URL. showHTML runs again on
 * layout-direction, smallest-width or locale changes so the text and sizes follow the new
 * configuration.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;

import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.view.base.BaseActivity;
import com.cylazo.sec.lookup.dictionary.view.control.DictWebView;

import java.util.Locale;

public class LicenseView extends BaseActivity {

	/**
	 * Tokens in openlicense.html; String.replace swaps every occurrence, while WIDTH and FONTSIZE
	 * use replaceFirst, so only their first occurrence is filled.
	 */
	private static final String TITLE = "####TITLE####";
	private static final String DESCRIPTION = "####DESCRIPTION####";
	private static final String LICENSE = "####LICENSE####";
	private static final String LICENSE_LINK = "####LICENSE_LINK####";
	private static final String DOWNLOAD_SITE = "####DOWNLOAD_SITE####";
	private static final String LAST_MODIFIED = "####LAST_MODIFIED####";
	private static final String COPYRIGHT_NOTICE = "####COPYRIGHT_NOTICE####";
	private static final String FONTSIZE = "#####FONTSIZE#####";
	private static final String WIDTH = "#####WIDTH#####";
	private static final String ASSET_FOLDER_PATH = "file:///android_asset/";
	private static final String ENCODE_UTF_8 = "utf-8";
	private static final String MIMETYPE_HTML = "text/html";
	private static final String OPENLICENSE_PATH = "openlicense.html";
	/**
	 * Raw asset text, cached on the first showHTML and kept untranslated so each render can
	 * substitute current strings.
	 */
	private String mOriginalLicenseHTML = null;
	private DictWebView mView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openlicense_dialog_layout);
		setHomeAsUpEnabled(true);
		setTitleActionBar(R.string.open_source_license);
		initLicenseView();
	}
	
	private void initLicenseView() {
		mView = findViewById(R.id.openLicense_webview);
		mView.getSettings().setDefaultTextEncodingName(ENCODE_UTF_8);
		mView.getSettings().setDefaultFontSize(8);
		mView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mView.setInitialScale(35);
		mView.getSettings().setUseWideViewPort(true);
		showHTML();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each matching check reloads separately, so a change meeting several conditions renders
		// several times.
		if (isChangedLayoutDirection(newConfig)) {
			showHTML();
		}
		if (isChangedSmallestScreenWidthDp(newConfig)) {
			showHTML();
		}
		
		// A locale change also refreshes the action bar title, which the HTML reload does not
		// cover.
		if(isChangedLocale(newConfig)) {
			setTitleActionBar(R.string.open_source_license);
			showHTML();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int nMenuItem = item.getItemId();
		switch (nMenuItem) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private String getLicenseHTML(String originalLicenseHTML) {
		return originalLicenseHTML
				.replace(TITLE, getString(R.string.open_source_license))
				.replace(DESCRIPTION, getString(R.string.contain_following_open_source))
				.replace(LICENSE, getString(R.string.license))
				.replace(LICENSE_LINK, getString(R.string.license_link))
				.replace(DOWNLOAD_SITE, getString(R.string.download_site))
				.replace(LAST_MODIFIED, getString(R.string.last_modified))
				.replace(COPYRIGHT_NOTICE, getString(R.string.copyright_notice));
	}
	
	private void showHTML() {
		if (mOriginalLicenseHTML == null) {
			StringBuilder sb = new StringBuilder();
			FileManager.assetFileToStringBuilder(sb, OPENLICENSE_PATH, ENCODE_UTF_8);
			mOriginalLicenseHTML = sb.toString();
		}
		String loadData = getLicenseHTML(mOriginalLicenseHTML);
		// Example: if getDensity returns 3.0 and scaledDensity is 4.5 from a larger system font,
		// 16 * 3.0 / 4.5 = 10.67, truncated to 10.
		int fontSize = (int) ((16 * SystemInfo.getDensity()) / MireZaSDKApp.getContext().getResources().getDisplayMetrics().scaledDensity);
		// When called from onCreate, before the first layout pass, the decor view's width is 0.
		int deviceWidth = getWindow().getDecorView().getWidth();
		loadData = loadData.replaceFirst(WIDTH, String.format(Locale.US,
				"%d", deviceWidth));
		loadData = loadData.replaceFirst(FONTSIZE, String.format(Locale.US, "%d",
				fontSize));
		if (mView != null) {
			mView.loadDataWithBaseURL(ASSET_FOLDER_PATH, loadData,
					MIMETYPE_HTML, ENCODE_UTF_8, null);
		}
	}
}
