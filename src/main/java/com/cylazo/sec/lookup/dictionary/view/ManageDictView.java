package com.cylazo.sec.lookup.dictionary.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.CommonUtils.LocaleUtil;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MigrationAsyncTask;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry.ViewDownloadState;
import com.cylazo.sec.lookup.dictionary.module.DownloadDictSortModule;
import com.cylazo.sec.lookup.dictionary.module.ExactSearchModule;
import com.cylazo.sec.lookup.dictionary.module.ExternalDBInstallerModule;
import com.cylazo.sec.lookup.dictionary.module.download.DownloadManager;
import com.cylazo.sec.lookup.dictionary.service.DictReceiver;
import com.cylazo.sec.lookup.dictionary.view.base.BaseActivity;
import com.cylazo.sec.lookup.dictionary.view.control.CustomItemSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictDeleteModeViewManager;
import com.cylazo.sec.lookup.dictionary.view.control.DictListFilter;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;
import com.cylazo.sec.lookup.dictionary.view.control.MoveListView;
import com.cylazo.sec.lookup.dictionary.view.control.NetworkConnectionChecker;
import com.cylazo.sec.lookup.dictionary.view.control.SwipeDetector;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The dictionary manager: installed dictionaries in search order, then those available to download,
 * both narrowed by source and target language. Rows download, update, cancel, reorder by drag,
 * and, once swiped, delete or open the store page; the menu checks for updates and starts the
 * multi-select delete mode.
 */
public class ManageDictView extends BaseActivity implements ManageDictAdapter.ManageDictListCallback,
		DictManager.DictManagerCallback, DictDeleteModeViewManager.DictDeleteModeCallback,
		MoveListView.OnMoveListener, MoveListView.OnDragListener {
	private CustomItemSpinner mSourceLangSpinner = null;
	private CustomItemSpinner mTargetLangSpinner = null;
	private MoveListView mListView = null;
	private View mListLayout = null;
	private View mDeleteModeLayout = null;
	private SwipeDetector mSwipeDetector = null;
	private ManageDictAdapter mAdapter = null;
	private DictDeleteModeViewManager mDeleteModeViewManager = null;
	private ActionMode mDeleteActionMode = null;
	private ProgressDialog mUpdateCheckDialog = null;

	/**
	 * Each filter reuses its result list and the adapter keeps it, so the two sections need a
	 * filter each.
	 */
	private DictListFilter mMyDictFilter = new DictListFilter();
	private DictListFilter mDownloadDictFilter = new DictListFilter();
	private boolean mIsAgreedMobileDataOn = false;

	/**
	 * The search this screen was opened for, run once a dictionary for its keyword is installed.
	 */
	private Intent mSearchIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_dict_view);
		setHomeAsUpEnabled(true);
		setTitleActionBar(R.string.manage_dictionary);

		// The rows draw progress against the adapter's maximum, so downloads report on that scale.
		DictManager.setMaxProgressValue(ManageDictAdapter.MAX_PROGRESS_VALUE);
		DictManager.setCallback(this);
		DownloadDictSortModule.initLocale();

		mAdapter = new ManageDictAdapter(this);
		mAdapter.setCallback(this);
		mListLayout = findViewById(R.id.list_body);
		mListView = findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnMoveListener(this);
		mListView.setDragListener(this);
		mListView.setChangeOrderMode(true);
		mSwipeDetector = new SwipeDetector(this, mListView, mSwipeCallback);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mSwipeDetector.onTouch(v, event);
			}
		});

		mDeleteModeLayout = findViewById(R.id.delete_mode_layout);
		mDeleteModeViewManager = new DictDeleteModeViewManager(this, (RelativeLayout) mDeleteModeLayout,
				getLayoutInflater(), this, DictManager.getDBTypesInMyDicts());

		initLanguageSpinners();

		Intent intent = getIntent();
		if (intent.getBooleanExtra("need_overlay_permission", false) && !Settings.canDrawOverlays(this)) {
			startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName())));
		}
		if (intent.getStringExtra("keyword") != null) {
			mSearchIntent = intent;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshDictList();
		startPendingSearch();
	}

	@Override
	protected void onDestroy() {
		DictManager.onDestroy();
		DictManager.cancelUpdateCheck();
		SDKDictManager.getInstance().removeOnChangeDictCallback(this);
		super.onDestroy();
	}

	/**
	 * Both spinners list "All" first, then every language that a dictionary reads from (source) or
	 * into (target).
	 */
	private void initLanguageSpinners() {
		ArrayList<String> sourceLanguages = new ArrayList<String>();
		ArrayList<String> targetLanguages = new ArrayList<String>();
		ArrayList<DictionaryEntry> allDicts = new ArrayList<DictionaryEntry>(DictManager.getMyDicts());
		allDicts.addAll(DictManager.getDownloadDicts());
		for (DictionaryEntry entry : allDicts) {
			addLanguage(sourceLanguages, entry.getDictEntry().getSourceLanguage());
			addLanguage(targetLanguages, entry.getDictEntry().getTargetLanguage());
		}
		mSourceLangSpinner = initLanguageSpinner(R.id.source_lang_spinner_layout, sourceLanguages);
		mTargetLangSpinner = initLanguageSpinner(R.id.target_lang_spinner_layout, targetLanguages);

		findViewById(R.id.languge_switch_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String source = mSourceLangSpinner.getSelectedItem();
				mSourceLangSpinner.setSelection(Math.max(0, mSourceLangSpinner.getPosition(mTargetLangSpinner.getSelectedItem())));
				mTargetLangSpinner.setSelection(Math.max(0, mTargetLangSpinner.getPosition(source)));
				refreshDictList();
			}
		});
	}

	private void addLanguage(ArrayList<String> languages, MireZaSDKType.Languages language) {
		String name = LocaleUtil.getStringByLanguageCode(language);
		if (name != null && !languages.contains(name)) {
			languages.add(name);
		}
	}

	private CustomItemSpinner initLanguageSpinner(int id, ArrayList<String> languages) {
		CustomItemSpinner spinner = findViewById(id);
		Collections.sort(languages);
		spinner.addItem(getAllLanguageName());
		for (String language : languages) {
			spinner.addItem(language);
		}
		spinner.setSelection(0);
		spinner.setSpinnerSelector(new CustomItemSpinner.SpinnerInteractionListener() {
			@Override
			public void onSelectSpinnerItem(int position) {
				refreshDictList();
			}
		});
		return spinner;
	}

	private String getAllLanguageName() {
		return LocaleUtil.getStringByLanguageCode(MireZaSDKType.Languages.MAX);
	}

	/**
	 * Filters both lists by the spinners and rebinds the rows. Reordering is offered only over the
	 * unfiltered list, whose rows 1..n (row 0 is the header) are the installed dictionaries.
	 */
	private void refreshDictList() {
		String source = mSourceLangSpinner.getSelectedItem();
		String target = mTargetLangSpinner.getSelectedItem();
		DownloadDictSortModule.sortDownloadDict(DictManager.getDownloadDicts());
		ArrayList<DictionaryEntry> myDicts = mMyDictFilter.filtering(DictManager.getMyDicts(), source, target);
		mAdapter.setCheckedAllDict(getAllLanguageName().equals(source) && getAllLanguageName().equals(target));
		mAdapter.setDictList(myDicts, mDownloadDictFilter.filtering(DictManager.getDownloadDicts(), source, target));
		mAdapter.notifyDataSetChanged();
		mListView.setMoveBoundPos(1, myDicts.size());
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.manage_dict_view, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean hasMyDict = !DictManager.getMyDicts().isEmpty();
		menu.findItem(R.id.update_dictionary).setVisible(hasMyDict);
		menu.findItem(R.id.delete_dictionary).setVisible(hasMyDict);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.update_dictionary) {
			requestNetwork(new Runnable() {
				@Override
				public void run() {
					mUpdateCheckDialog = ProgressDialog.show(ManageDictView.this, null,
							getString(R.string.checking_update), true, true);
					DictManager.startUpdateCheck();
				}
			});
		} else if (id == R.id.delete_dictionary) {
			mDeleteModeViewManager.refreshListView(DictManager.getDBTypesInMyDicts());
			mDeleteActionMode = startActionMode(mDeleteModeViewManager.getActionModeCallback());
			mDeleteModeViewManager.setDeleteActionMode();
		} else if (id == android.R.id.home) {
			onBackPressed();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (isChangedLocale(newConfig)) {
			setTitleActionBar(R.string.manage_dictionary);
		}
		mAdapter.notifyDataSetChanged();
		if (mDeleteActionMode != null) {
			mDeleteModeViewManager.onConfigurationChanged(getMenuInflater());
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs the action once the network may be used; a refusal has already been shown to the user.
	 */
	private void requestNetwork(final Runnable action) {
		new NetworkConnectionChecker(this, mIsAgreedMobileDataOn,
				new NetworkConnectionChecker.NetworkConnectionManagerCallback() {
					@Override
					public void allowed() {
						action.run();
					}

					@Override
					public void notAllowed() {
					}

					@Override
					public void agreeMobileDataOn() {
						mIsAgreedMobileDataOn = true;
					}
				}).requestNetworkAllowance();
	}

	/**
	 * Runs the search this screen was opened with once the keyword's language has an installed
	 * dictionary and nothing is left to install or migrate.
	 */
	private void startPendingSearch() {
		if (mSearchIntent == null) {
			return;
		}
		String keyword = mSearchIntent.getStringExtra("keyword");
		String[] installList = ExternalDBInstallerModule.getNotInstalledPackageList();
		if ((installList != null && installList.length > 0) || MigrationAsyncTask.migrationCheck()
				|| ExactSearchModule.getInstance().getSortedDictListByLanguage(keyword).length == 0) {
			return;
		}
		Intent intent = mSearchIntent;
		mSearchIntent = null;
		DictReceiver.startDictionary(this, keyword, intent.getIntExtra("dbtype", -1),
				Settings.canDrawOverlays(this) && !SystemInfo.isTalkBackOn(),
				intent.getLongExtra("duration", 400L), Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	public void onChangeDictList() {
		super.onChangeDictList();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Also reached from BaseActivity.onCreate, before this screen's views exist.
				if (mTargetLangSpinner != null && !isDestroyed()) {
					refreshDictList();
					startPendingSearch();
				}
			}
		});
	}

	/***************** rows *******************/
	@Override
	public void onClickDeleteButton(int dbType) {
		DictManager.deleteDict(dbType);
		mAdapter.addDeleteItem(dbType, false);
		refreshDictList();
	}

	@Override
	public void onClickDownloadUpdateProgress(final int dbType) {
		DictionaryEntry entry = DictManager.getEntry(dbType);
		if (entry == null) {
			return;
		}
		if (entry.getViewState() == ViewDownloadState.PROGRESS_CHECK
				|| entry.getViewState() == ViewDownloadState.PROGRESS_DOWNLOAD) {
			DictManager.cancelDownloadDict(dbType);
			refreshDictList();
			return;
		}
		requestNetwork(new Runnable() {
			@Override
			public void run() {
				DictManager.downloadDict(dbType);
				refreshDictList();
			}
		});
	}

	@Override
	public void onClickMoveGalaxyAppsButton(int dbType) {
		ExternalDBInstallerModule.startSamSungApps(DictManager.getEntry(dbType));
	}

	@Override
	public void onTouchReorderButton(int dbType) {
		mListView.setDragging(true);
	}

	/**
	 * A swipe toward the row's start shows its delete and store buttons, one the other way hides
	 * them (mirrored for right-to-left layouts).
	 */
	private SwipeDetector.ListViewSwipeCallback mSwipeCallback = new SwipeDetector.ListViewSwipeCallback() {
		@Override
		public boolean startSwipeListItem(ListView listView, int position) {
			Object item = mAdapter.getItem(position);
			if (item instanceof DictionaryEntry) {
				boolean show = SystemInfo.isRTLLayoutDirection() ? mSwipeDetector.isSwipeLeftToRight()
						: mSwipeDetector.isSwipeRightToLeft();
				mAdapter.addDeleteItem(((DictionaryEntry) item).getDBType(), show);
				mAdapter.notifyDataSetChanged();
			}
			return false;
		}
	};

	@Override
	public void onOrderChanged(int srcPos, int targetPos) {
		DictManager.changeOrderMyDict(srcPos - 1, targetPos - 1);
		refreshDictList();
	}

	@Override
	public void startDrag() {
		lockRotation();
		mAdapter.setDragging(true);
	}

	@Override
	public void endDrag() {
		mAdapter.setDragging(false);
		releaseRotation();
	}

	/***************** downloads *******************/
	@Override
	public void publishProgress(DictionaryEntry dictEntry) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void completeDownload(DictionaryEntry dictEntry, boolean isUpdate) {
		refreshDictList();
		Toast.makeText(this, isUpdate ? R.string.updated : R.string.download_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void failToDownload(DictionaryEntry dictEntry, DownloadManager.DownloadManagerErrorType errorType) {
		refreshDictList();
		int message = R.string.download_failed;
		if (errorType == DownloadManager.DownloadManagerErrorType.INSUFFICIENT_INTERNAL_MEMORY) {
			message = R.string.not_enough_memory;
		} else if (errorType == DownloadManager.DownloadManagerErrorType.DOWNLOAD_URI_NULL) {
			message = R.string.not_find_lastest_db;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void completeUpdateCheck(ArrayList<DictionaryEntry> dictEntryList) {
		dismissUpdateCheckDialog();
		refreshDictList();
		Toast.makeText(this, dictEntryList.isEmpty() ? R.string.update_currently_up_to_date
				: R.string.update_available, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void failToUpdateCheck(int dbType) {
		dismissUpdateCheckDialog();
		Toast.makeText(this, R.string.fail_to_check_update, Toast.LENGTH_SHORT).show();
	}

	private void dismissUpdateCheckDialog() {
		if (mUpdateCheckDialog != null) {
			mUpdateCheckDialog.dismiss();
			mUpdateCheckDialog = null;
		}
	}

	/***************** delete mode *******************/
	@Override
	public void onInitDeleteMode(View modeView) {
		mListLayout.setVisibility(View.GONE);
		mDeleteModeLayout.setVisibility(View.VISIBLE);
		if (mDeleteActionMode != null) {
			mDeleteActionMode.setCustomView(modeView);
		}
	}

	@Override
	public void onStartMultipleDelete(ArrayList<Integer> checkedItemDBTypeList) {
		DictManager.deleteDicts(checkedItemDBTypeList);
		Toast.makeText(this, String.format(getResources().getConfiguration().locale,
				getString(R.string.deleted), checkedItemDBTypeList.size()), Toast.LENGTH_SHORT).show();
		if (mDeleteActionMode != null) {
			mDeleteActionMode.finish();
		}
	}

	@Override
	public void onFinishDeleteMode() {
		mDeleteActionMode = null;
		mDeleteModeLayout.setVisibility(View.GONE);
		mListLayout.setVisibility(View.VISIBLE);
		refreshDictList();
	}
}
