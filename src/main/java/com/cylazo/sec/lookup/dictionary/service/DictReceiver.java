/*
 * Handles dictionary broadcasts: a CLOSE action asks MiniWindowManager to finish all mini windows,
 * and a SEARCH action looks up the keyword extra. The static block initialises the engines and
 * dictionary lists once, when the class loads, before any onReceive. onReceive screens the
 * request: non-null arguments, the vendor check, completed user setup, an open window unless
 * forced, and overlay permission. It then hands the keyword to startDictionary, which chooses a
 * mini window, the exact search screen or the dictionary manager.
 */
package com.cylazo.sec.lookup.dictionary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MigrationAsyncTask;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.module.AuthModule;
import com.cylazo.sec.lookup.dictionary.module.ExactSearchModule;
import com.cylazo.sec.lookup.dictionary.module.ExternalDBInstallerModule;
import com.cylazo.sec.lookup.dictionary.module.miniwindow.MiniWindowManager;
import com.cylazo.sec.lookup.dictionary.view.ExactSearchView;
import com.cylazo.sec.lookup.dictionary.view.ManageDictView;
import com.cylazo.sec.lookup.dictionary.view.SearchMiniWindow;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

public class DictReceiver extends BroadcastReceiver
{
	protected static final String TAG = "DictReceiver";

	static
	{
		// 매니저 클래스 초기화 및 모듈 초기화 다시하기..
		SDKWrapper.getInstance().initDictEngine();
		SDKWrapper.getInstance().initLemmaEngine();
		SDKWrapper.getInstance().initDBInfoList();
		DictManager.initDictListManager();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (context == null)
		{
			Log.e(TAG, "context is null");
			return;
		}
		if (intent == null)
		{
			Log.e(TAG, "intent is null");
			return;
		}
		String action = intent.getAction();

		Log.i(TAG, "action:" + action);

		// Every action is refused on devices that fail the vendor check, with a toast instead of
		// any handling.
		if (!AuthModule.checkDeviceVendor("SAMSUNG"))
		{
			Toast.makeText(MireZaSDKApp.getContext(), "Excute on Samsung devices.", Toast.LENGTH_SHORT).show();
			return;
		}

		if ("com.sec.android.app.dictionary.CLOSE".equals(action))
		{
			MiniWindowManager.finishAllMiniWindows();
		} 
		else if ("com.sec.android.app.dictionary.SEARCH".equals(action))
		{
			String keyword = intent.getStringExtra("keyword");
			String forceExec = intent.getStringExtra("force");
			int dbType = intent.getIntExtra("dbtype", -1);

			if (!SystemInfo.isUserSetupCompleted()) {
				Log.i(TAG, "user setup is not completed. can't launch");
				return;
			}

			// Unless the force extra is exactly the string "true", a search only proceeds while at
			// least one mini window is open.
			if (!"true".equals(forceExec))
			{
				if (MiniWindowManager.getCount() == 0) {
					Log.i(TAG, "window not exist. skip request");
					return;
				}
			}

			int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;

			// In this mode sendRequest is false, so startDictionary opens the exact search screen
			// or the manager, never a mini window.
			if (SystemInfo.isDexModeVer3(context)) {
				intent.getLongExtra("duration", 400L);
				startDictionary(context, keyword, dbType, false, 0L, flags);
				return;
			}
			// Without permission to draw overlays, the user is sent to the dictionary manager with
			// need_overlay_permission set, and no search runs.
			if (!Settings.canDrawOverlays(context)) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("need_overlay_permission", true);
				UITools.moveToActivity(context, ManageDictView.class, bundle, new int[] {flags});
				return;
			}
			long duration = intent.getLongExtra("duration", 400L);
			// With TalkBack on, sendRequest is false, so the search opens in the exact search
			// screen instead of a mini window. The duration defaults to 400 when the extra is
			// missing.
			startDictionary(context, keyword, dbType, !SystemInfo.isTalkBackOn(), duration, flags);
		}
	}

	/**
	 * Perform a search to the dictionary with minimode or search interface
	 */
	public static void startDictionary(Context context, String keyword, int dbType, boolean sendRequest, long duration, int ... flags) {
		Intent intent = new Intent();
		intent.putExtra("keyword", keyword);

		// Only a positive dbType is forwarded, so the -1 default for a missing extra is left out
		// of the intent.
		if (dbType > 0) {
			intent.putExtra("dbtype", dbType);
		}

		intent.putExtra("miniwindow_start", true);

		intent.putExtra("need_to_save_history", true);

		for (int flag : flags) { intent.addFlags(flag); }

		// Open the dictionary manager instead if dictionaries need to be installed or migrated.
		if (sendRequest) {
			boolean needInstall = false;
			// A mini window opens only when no dictionary package is reported as not installed and
			// migrationCheck returns false. Otherwise the manager receives the same intent.
			String packageName[] = ExternalDBInstallerModule.getNotInstalledPackageList();
			if (packageName != null && packageName.length > 0)
				needInstall = true;

			needInstall = needInstall || MigrationAsyncTask.migrationCheck();

			if (needInstall) {
				UITools.moveToActivity(context, ManageDictView.class, intent);
			}
			else {
				intent.putExtra("duration", duration);
				MiniWindowManager.startMiniWindow(context, intent, SearchMiniWindow.class, false, MiniWindowManager.FINISH_WINDOW_WHEN_CLOSING_PARENT);
			}
		}
		else {
			// Falls back to the manager, after a toast, when no dictionary is listed for the
			// keyword's language.
			if (ExactSearchModule.getInstance().getSortedDictListByLanguage(keyword).length > 0)
			{
				UITools.moveToActivity(context, ExactSearchView.class, intent);
			}
			else
			{
				// If there are no downloaded dictionaries, display an error notification
				StringBuilder sb = new StringBuilder();
				sb.append(context.getString(R.string.no_install_db_for_search));
				sb.append(context.getString(R.string.need_to_download_db));
				Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
				UITools.moveToActivity(context, ManageDictView.class, intent);
			}
		}
	}
}
