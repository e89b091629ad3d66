/*
 * Turns an incoming text-processing intent, or a VIEW intent carrying a URI, into a dictionary
 * lookup, then finishes. Once the activity is attached to its window, it resets the shared static
 * search state. It then parses the URI (an action command, or a search keyword with options) or
 * the process-text extra, and passes the keyword through searchProcessText to handleSearchIntent.
 * handleSearchIntent checks user setup, DeX mode and overlay permission before calling
 * startDictionary. startDictionary reads the static Bixby fields that URI parsing fills, so
 * parsing must come first; it opens a mini window, ExactSearchView or ManageDictView.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cylazo.mireza.core.lang.CodeBlock;
import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.sec.lookup.dictionary.CommonUtils.BixbyDefine;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MigrationAsyncTask;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.module.ExactSearchModule;
import com.cylazo.sec.lookup.dictionary.module.ExternalDBInstallerModule;
import com.cylazo.sec.lookup.dictionary.module.miniwindow.MiniWindowManager;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

public class ExternalSearchView extends Activity {
	protected static final String TAG = "ExternalSearchView";
	public static final String EXTRA_KEY_FORCE = "force";
	private String mExternalType = "";
	private LinearLayout mTransparentLayout = null;
	/**
	 * Chooses the mini window over a full-screen view; starts true, and a search URI or TalkBack
	 * can turn it off.
	 */
	private boolean mMiniMode = true;

	/**
	 * Static so the static startDictionary can read them; they outlive one launch and are reset on
	 * each attach.
	 */
	private static boolean mIsBixbySearch = false;
	private static boolean mIsHanglroSearch = false;
	public static int[] mBixbyDbType = null;

	static {
		// Runs once when the class is loaded, so the engines and dictionary list exist before any
		// lookup.
		SDKWrapper.getInstance().initDictEngine();
		SDKWrapper.getInstance().initLemmaEngine();
		SDKWrapper.getInstance().initDBInfoList();
		DictManager.initDictListManager();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tranparent_layout);
		mTransparentLayout = findViewById(R.id.transparent_layout);
	}

	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Returns null when the layout from onCreate was not found.
		Rect rect = getDisplayCutoutSafeInsetTop();
		Intent intent = getIntent();
		String action = intent.getAction();
		// Clears values a previous Bixby search may have left, which startDictionary would
		// otherwise reuse.
		mIsBixbySearch = false;
		mIsHanglroSearch = false;
		mBixbyDbType = null;
		mExternalType = "";
		String searchString = "";
		// A VIEW URI that getBixbyAction handles ends the activity with no search; otherwise the
		// keyword comes from a search URI, and any other action reads EXTRA_PROCESS_TEXT.
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			boolean isAction = getBixbyAction();
			if (!isAction) {
				searchString = getBixbyText();
			} else {
				finish();
				return;
			}
		} else {
			searchString = getProcessText(intent);
		}

		// The activity finishes even when handleSearchIntent returns early without opening
		// anything.
		searchProcessText(searchString, rect);
		finish();
	}

	private Rect getDisplayCutoutSafeInsetTop() {
		Rect safeInsetRect = null;
		if (mTransparentLayout != null) {
			safeInsetRect = SystemInfo.getDisplayCutoutSafeInsetTop(mTransparentLayout.getRootView(), this);
		}
		return safeInsetRect;
	}

	/**
	 * 외부의 함수로 부터 인텐트를 이용하여 단어를 검색할 경우, 해당 인텐트를 이용하여 단어를
	 * 알려주는 역할을 한다.
	 * 
	 * @param actionIntent - 외부의 함수로 부터 들어온 인텐트
	 * @return 검색 가능한 단어
	 */
	private String getProcessText(Intent actionIntent) {
		// Returns an empty string when the intent or extra is missing, so callers never get null.
		if (actionIntent != null) {
			CharSequence textCharSequence = actionIntent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
			if (textCharSequence != null) {
				return textCharSequence.toString();
			}
		}
		return "";
	}

	/**
	 * Handles URIs whose last segment is "action". Integer.parseInt throws NumberFormatException
	 * if "menu" or "function" is missing or not numeric. Any nonzero menu returns true even when
	 * no branch matches, so the caller finishes; menu 0 falls through to getBixbyText.
	 */
	private boolean getBixbyAction() {
		boolean isAction = false;
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			if ("action".equals(uri.getLastPathSegment())) {
				int menu = Integer.parseInt(uri.getQueryParameter("menu"));
				if (menu != 0) {
					int function = Integer.parseInt(uri.getQueryParameter("function"));
					if (menu == BixbyDefine.SEARCH_VIEW) {
						// Leaves the request in the shared BixbyDefine.BIXBY_FUNCTION, only while
						// the named screen is the current one.
						if (function == BixbyDefine.HISTORY_DB_DELETE && MireZaSDKSettings.mCurrentClassName.equals("SearchView")) {
							BixbyDefine.BIXBY_FUNCTION = BixbyDefine.HISTORY_DB_DELETE;
						}
					} else if (menu == BixbyDefine.FAVORITE_VIEW) {
						if (function == BixbyDefine.MOVE_TO_FAVORITE_VIEW && !MireZaSDKSettings.mCurrentClassName.equals("FavoriteView")) {
							UITools.moveToActivity(this, FavoriteView.class);
						}
					} else if (menu == BixbyDefine.MANAGEDICT_VIEW) {
						if (function == BixbyDefine.MOVE_TO_MANAGEDICT_VIEW) {
							if (!MireZaSDKSettings.mCurrentClassName.equals("ManageDictView")) {
								UITools.moveToActivity(this, ManageDictView.class);
							}
						} else if (function == BixbyDefine.DOWNLOAD_DICT) {
							String dbTypeParam = uri.getQueryParameter("dbType");
							if (dbTypeParam != null ) {
								// The dbType value must parse as one int; installation starts only
								// if DictManager knows that entry.
								DictionaryEntry dictEntry = DictManager.getEntry(Integer.parseInt(dbTypeParam));
								if (dictEntry != null) {
									ExternalDBInstallerModule.startSamSungApps(dictEntry);
								}
							}
						}
					} else if (menu == BixbyDefine.MEANING_VIEW) {
						if (function == BixbyDefine.ADD_FAVORITE_WORD && MireZaSDKSettings.mCurrentClassName.equals("MeaningView")) {
							BixbyDefine.BIXBY_FUNCTION = BixbyDefine.ADD_FAVORITE_WORD;
						}
					}
					isAction = true;
				}
			}
		}
		return isAction;
	}

	/**
	 * 외부의 함수로 부터 인텐트를 이용하여 단어를 검색할 경우, 해당 인텐트를 이용하여 단어를
	 * 알려주는 역할을 한다.
	 *
	 * @return 검색 가능한 단어
	 */
	private String getBixbyText() {
		// Only URIs ending in "search" yield a keyword; a missing keyword becomes "" and other
		// URIs return "" with no state changed.
		String searchString = "";
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			if ("search".equals(uri.getLastPathSegment())) {
				searchString = uri.getQueryParameter("keyword");
				if (searchString == null) searchString = "";
				String dbTypeParam  = uri.getQueryParameter("dbType");
				mIsBixbySearch = true;
				// toHan defaults to true when absent; screen defaults to false.
				mIsHanglroSearch = uri.getBooleanQueryParameter("toHan", true);
				boolean isScreen = uri.getBooleanQueryParameter("screen", false);
				mExternalType = uri.getQueryParameter("externalType");
				// Mini mode is used only when the application is not already running, and
				// screen=true forces full screen.
				mMiniMode = !MireZaSDKSettings.IS_RUNNING_APPLICATION;

				// toHan survives only when the first character is in the Hangul code block; an
				// empty keyword clears it before charAt could fail.
				if (searchString.isEmpty() || CodeBlock.getRealCodeBlock(searchString.charAt(0)) != CodeBlock.CB_HANGUL) {
					mIsHanglroSearch = false;
				}
				if (isScreen) {
					mMiniMode = false;
				}
				// Example: dbType=3,7 gives mBixbyDbType {3, 7}; each comma-separated part must
				// parse as an int.
				if (dbTypeParam != null && !dbTypeParam.equals("")) {
					String[] dbTypes = dbTypeParam.split(",");
					mBixbyDbType = new int[dbTypes.length];
					for (int i = 0; i < dbTypes.length; i++) {
						mBixbyDbType[i] = Integer.parseInt(dbTypes[i]);
					}
				}

			}
		}
		return searchString;
	}

	private void sendBroadCastProcessText(String keyword){
		Intent intent =  new Intent();
		intent.setAction("com.sec.android.app.dictionary.SEARCH");
		intent.putExtra("keyword", keyword);
		intent.putExtra("force", "true");
		sendBroadcast(intent);
	}

	private void searchProcessText(String keyword, Rect safeInsetRect){
			// Builds the same intent as the SEARCH broadcast but handles it in-process; force is
			// always "true" here, so the open-window check in handleSearchIntent never skips it.
			Intent intent =  new Intent();
			intent.setAction("com.sec.android.app.dictionary.SEARCH");
			intent.putExtra("keyword", keyword);
			intent.putExtra("force", "true");
			handleSearchIntent(intent, safeInsetRect);
	}

	private void handleSearchIntent(Intent intent, Rect safeInsetRect) {
		// Order matters: setup check, then the force/window check, DeX, overlay permission and
		// finally TalkBack. Intents from searchProcessText carry no "dbtype", so dbType stays -1
		// and startDictionary leaves it out.
		String keyword = "";
		String force = "false";
		long duration = 0;
		int dbType = -1;
		keyword = intent.getStringExtra("keyword");
		force = intent.getStringExtra(EXTRA_KEY_FORCE);
		dbType = intent.getIntExtra("dbtype", -1);

		if (!SystemInfo.isUserSetupCompleted()) {
			Log.i(TAG, "user setup is not completed. can't launch");
			return;
		}

		// Without force "true", a request is dropped unless a mini window is already open.
		if (!"true".equals(force)
				&& MiniWindowManager.getCount() == 0) {
			Log.i(TAG, "window not exist. skip request");
			return;
		}

		// check dex
		if (SystemInfo.isDexModeVer3(this)) {
			// In DeX mode the lookup always opens full screen with duration 0, skipping the
			// overlay check.
			duration = intent.getLongExtra("duration", 400);
			startDictionary(this, keyword, dbType, false, 0, safeInsetRect, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			return;
		}

		// check permission
		if (!Settings.canDrawOverlays(this)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("need_overlay_permission", true);
			UITools.moveToActivity(this, ManageDictView.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			return;
		}
		if (SystemInfo.isTalkBackOn()) mMiniMode = false;
		// Defaults to 400 when the intent has no duration extra.
		duration = intent.getLongExtra("duration", 400);
		startDictionary(this, keyword, dbType, mMiniMode, duration, safeInsetRect, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	/**
	 * Public and static, so any caller gets the Bixby fields as the last attach left them. dbType
	 * is added only when positive.
	 */
	public static void startDictionary(Context context, String keyword, int dbType, boolean miniMode, long duration, Rect safeInsetRect, int... intentFlags) {
		Intent intent = new Intent();
		intent.putExtra("keyword", keyword);
		if (dbType > 0) intent.putExtra("dbtype", dbType);
		intent.putExtra("miniwindow_start", true);
		intent.putExtra("need_to_save_history", true);
		intent.putExtra("isBixby", mIsBixbySearch);
		if (mIsBixbySearch) {
			intent.putExtra("toHan", mIsHanglroSearch);
			// Bixby's int array travels as "dbType", separate from the single int "dbtype".
			intent.putExtra("dbType", mBixbyDbType);
		}
		for (int flag : intentFlags) {
	        intent.addFlags(flag);
	    }
		if (miniMode) {
			String[] installList = ExternalDBInstallerModule
					.getNotInstalledPackageList();
			// Uninstalled packages or a pending migration send the user to ManageDictView instead
			// of the mini window.
			if ((installList != null && installList.length > 0)
					|| MigrationAsyncTask.migrationCheck()) {
				UITools.moveToActivity(context, ManageDictView.class, intent);

			} else {
				intent.putExtra("duration", duration);
				MiniWindowManager.startMiniWindow(context, intent,
						SearchMiniWindow.class, false, safeInsetRect,
						MiniWindowManager.FINISH_WINDOW_WHEN_CLOSING_PARENT);
			}
		} else {
			// Full-screen path: if sorting by language finds nothing, it falls back to the Bixby
			// db types in the intent, then to the Hangul list when toHan is set, and otherwise to
			// the language list.
			Integer[] dictTypes = ExactSearchModule.getInstance()
					.getSortedDictListByLanguage(keyword);
			if (dictTypes == null || dictTypes.length == 0) {
				int[] bixbyDbType = intent.getIntArrayExtra("dbType");
				if (bixbyDbType != null) {
					dictTypes = ExactSearchModule.getInstance().getBixbySearchDbTypeList(keyword, bixbyDbType);
				} else {
					if (mIsHanglroSearch) {
						dictTypes = MireZaSDK.getDictListByHangulro(keyword);
					} else {
						dictTypes = ExactSearchModule.getInstance().getSortedDictListByLanguage(
								keyword);
					}
				}
			}
			if (dictTypes.length > 0) {
				// setFlags replaces the caller's flags, so Bixby searches use NEW_TASK with
				// CLEAR_TOP instead of CLEAR_TASK.
				if (mIsBixbySearch) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			    UITools.moveToActivity(context, ExactSearchView.class, intent);
			} else {
				// With no usable dictionary, the two messages are shown as one toast and
				// ManageDictView opens.
				Toast.makeText(context, 
							   context.getString(R.string.no_install_db_for_search) + 
							   context.getString(R.string.need_to_download_db), 
							   Toast.LENGTH_SHORT).show();
				UITools.moveToActivity(context, ManageDictView.class, intent);
			}
		}
	}
}
