/*
 * Shows a small floating dictionary window for a word delivered by an intent, searches a list of
 * dictionary types for it and lets the user page through the results of each dictionary with a
 * spinner. onParseIntent normalizes the word, picks the dictionary types and starts
 * ExactSearchListManager with mExactSearchUpdateCallback. That callback fills the spinner and the
 * MiniWindowViewManager body as each type's results arrive, then writes search history or falls
 * back to the no-result handling. The mode methods (loading, list, meaning, no-dictionary) switch
 * the spinner, full button, progress and body visibility together. Tapping the full button or an
 * entry hands the word and spinner state to ExactSearchView or MeaningView and closes the window,
 * while a search with no matches in any dictionary closes it after three seconds through
 * mCloseHandler.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.CommonUtils.StringUtil;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.module.ExactSearchModule;
import com.cylazo.sec.lookup.dictionary.module.ReorderDictListModule;
import com.cylazo.sec.lookup.dictionary.module.miniwindow.MiniWindow;
import com.cylazo.sec.lookup.dictionary.view.base.MiniWindowView;
import com.cylazo.sec.lookup.dictionary.view.control.CustomItemSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictListSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;
import com.cylazo.sec.lookup.dictionary.view.control.ExactSearchListManager;
import com.cylazo.sec.lookup.dictionary.view.control.MiniWindowViewManager;
import com.google.common.base.CharMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * This activity handle mini-dictionary UI/UX and its policy.
 */
public class SearchMiniWindow extends MiniWindow {
    private static final String TAG = "SearchMiniWindow";
    private static final String WHITE_SPACE_SYMBOL = " ";

    /**
     * Together with mPrevDBTypeList, holds the last word and type list that were searched;
     * onParseIntent compares against them to skip a repeated search and to know when old results
     * must be cleared first.
     */
    private String mPrev = null;
    private Integer[] mPrevDBTypeList = null;
    private String mWord;
    private MiniWindowViewManager mManager = null;
    private RelativeLayout mBodyLayout;
    private DictListSpinner mSpinner;
    private LinearLayout mButtonLayout;
    private ImageButton mFullButton, mCloseButton;
    private LinearLayout mFullButtonLayout, mCloseButtonLayout;
    private RelativeLayout mProgressLayout;
    /**
     * Set when an entry is tapped while the spinner's current item is still 65520; the next
     * spinner selection consumes and resets it, entering meaning mode instead of list mode.
     */
    private boolean mNeedToEnterMeanView = false;

    /**
     * Keeps the normalized word with its inner spaces when the input had any; showNoResult uses it
     * once to retry with only the first word, then sets it back to null so the retry cannot
     * repeat.
     */
    private String mContainWhiteSpaceWord = null;

    /**
     * Dictionary types for the current search, chosen in onParseIntent; a null or empty list shows
     * the no-install view instead of searching.
     */
    private Integer[] mDBTypeList = null;

    /**
     * Collects the results of every type as they arrive, so onPostUpdate can pick the keyword for
     * history; cleared when a new word replaces a previous one.
     */
    private ArrayList<SearchEntry> mSearchResult = new ArrayList<>();

    private static final boolean SHOW_ALL_PREVIEW_ITEMS = false;

    /**
     * Configuration whose first locale isChangedLocale compares against; refreshed only when that
     * locale changes.
     */
    private Configuration mConfiguration = null;

    /**
     * Any message closes the window; delayedCloseWindow posts message 0 with a delay and
     * onParseIntent removes pending message 0, so a new search cancels a pending auto-close.
     */
    private Handler mCloseHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            onFinishWindow();
            return true;
        }
    });

    private View.OnClickListener mFullButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startExactSearchListActivity();
        }

    };

    private View.OnClickListener mCloseButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onFinishWindow();
        }

    };

    /**
     * The layouts around each button carry that button in their tag (set in onCreate), so touching
     * the larger layout mirrors the pressed state onto the button. Returning false leaves the
     * event unconsumed, so the layout's click listener still fires.
     */
    private View.OnTouchListener mButtonLayoutTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            View button = (View) v.getTag();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.setPressed(false);
                break;
            }
            return false;
        }

    };

    private ExactSearchListManager.UpdateCallback mExactSearchUpdateCallback = new ExactSearchListManager.UpdateCallback() {

        @Override
        public void onUpdateDBTypeList(int dbType, ArrayList<SearchEntry> resultList) {
            // Every arriving batch switches to list mode, so the first result replaces the loading
            // progress.
            setListViewMode();

            // A per-dictionary header is added only when more than one dictionary type is being
            // searched.
            if (mDBTypeList.length > 1) {
                mManager.addHeaderInListView(dbType);
            }
            mManager.updateUI(dbType, resultList);

            mSearchResult.addAll(resultList);
            // When the spinner holds exactly one item, position 0 is selected before this
            // dictionary type is appended.
            if (mSpinner.size() == 1) {
                mSpinner.setSelection(0);
            }

            mSpinner.addDBType(dbType);
        }

        @Override
        public void onPostUpdate(ArrayList<Integer> resultList) {

            // In no-dictionary mode the callback stops here, so neither history nor the no-result
            // handling runs.
            if (mManager.isNoDictionaryMode()) {
                return;
            }
            if (resultList.isEmpty()) {
                showNoResult();
            } else {
                // With exactly one value, the spinner is disabled and the 65520 item added in
                // onPreExactSearch is removed, leaving a single fixed selection at position 0.
                if (resultList.size() == 1) {
                    mSpinner.setEnabled(false);
                    mSpinner.removeDBType(65520);
                    mSpinner.setSelection(0);
                }
                // Searches started with the "isBixby" extra are never written to history.
                boolean isBixby = getIntent().getBooleanExtra("isBixby", false);
                if (!isBixby) {
                    // compareSearchWordAndResult is true when no result keyword equals mWord; then
                    // the first result's keyword is stored instead. Example: mWord "runs" with
                    // results only for "run" stores "run"; a result whose keyword is "runs" stores
                    // "runs".
                    if (compareSearchWordAndResult()) {

                        if (mSearchResult.size() > 0) {
                            DictDBManager.getInstance().getHistoryDBManager()
                                    .insert(mSearchResult.get(0).getKeyword());
                        }
                    } else {
                        DictDBManager.getInstance().getHistoryDBManager().insert(mWord);
                    }
                }
            }
        }

        @Override
        public void onPreExactSearch() {
            // This 65520 item is appended before the search runs; changeMiniWindowMode treats it
            // being the current spinner item as the search still running.
            mSpinner.addDBType(65520);
        }

    };

    private MiniWindowView.MiniWindowCallback mMiniWindowCallback = new MiniWindowView.MiniWindowCallback() {

        @Override
        public void moveToMeanView(String keyword, int dbtype, int uniqueID) {
            startMeaningViewActivity(keyword, dbtype, uniqueID);
        }

        @Override
        public void changeMiniWindowMode(SearchEntry entry, int listPosition) {
            // A dictionary type with no full name shows the no-install view instead of the entry.
            if (SDKWrapper.getInstance().getDictFullName(entry.getDBType()) == null) {
                mManager.clearView();
                mManager.setNoDictionaryViewMode(MiniWindowNoResultView.NoResultMode.NO_INSTALL_DB_FOR_SEARCH);
            } else {
                mManager.setMeanListEntry(entry);

                // While the spinner still sits on 65520, the flag is set and the selection moved
                // to the entry's type, so onSelectSpinnerItem enters meaning mode; otherwise
                // meaning mode is shown at once from the cached results.
                if (mSpinner.getDBType(mSpinner.getCurrentSpinnerPosition()) == 65520) {
                    // when exactSearchList is not finished yet
                    mNeedToEnterMeanView = true;
                    int position = mSpinner.getPositionByDBType(entry.getDBType());

                    mSpinner.changeCurrentSelection(position);
                } else {
                    setMeanViewMode();
                    mManager.clearView();

                    mManager.updateUI(entry.getDBType(), ExactSearchListManager.getInstance().getSearchResultList(
                            entry.getDBType()));

                }
            }
        }

        @Override
        public void finish() {
            onFinishWindow();
        }

    };

    private CustomItemSpinner.SpinnerInteractionListener mDictSpinnerSelector = new CustomItemSpinner.SpinnerInteractionListener() {

        @Override
        public void onSelectSpinnerItem(int position) {
            int dbType = mSpinner.getDBType(position);
            // Negative dictionary types from the spinner are ignored and the current view is kept.
            if (dbType < 0) {
                return;
            }

            if (mNeedToEnterMeanView) {
                setMeanViewMode();
                mNeedToEnterMeanView = false;
            } else {
                setListViewMode();
            }
            mManager.clearView();

            // Results come from ExactSearchListManager's per-type list, and the list is scrolled
            // back to the top after each switch.
            mManager.updateUI(dbType, ExactSearchListManager.getInstance().getSearchResultList(dbType));
            mManager.setScrollTopInListView();
        }

    };

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The no-argument Handler binds to the looper of the thread running this callback, and
            // posting defers the white background until after the animation callback returns.
            Handler mainHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setWindowBackgroundColor(android.R.color.white);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    };

    @Override
    protected void onCreate() {

        // The layout is sized to the display width with an undefined height before the base class
        // onCreate runs.
        setContentView(R.layout.search_miniwindow_layout, DISPLAY_WIDTH, SIZE_UNDEFINED);
        super.onCreate();

        // the onConfigurationChanged method not excute first time.
        if (mConfiguration == null) {
            mConfiguration = getResources().getConfiguration();
        }

        setLongPressThreshold(35, 150, 75);

        mBodyLayout = (RelativeLayout) findViewById(R.id.mini_dictionary_body);
        mManager = new MiniWindowViewManager(getContext(), getLayoutInflater(), mMiniWindowCallback, mBodyLayout);
        initDictSpinner();
        mButtonLayout = (LinearLayout) findViewById(R.id.mini_dictionary_button_layout);
        mFullButton = (ImageButton) findViewById(R.id.mini_full_button);
        mCloseButton = (ImageButton) findViewById(R.id.mini_close_button);

        mFullButtonLayout = (LinearLayout) findViewById(R.id.mini_full_button_layout);
        mCloseButtonLayout = (LinearLayout) findViewById(R.id.mini_close_button_layout);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

        mFullButton.setOnClickListener(mFullButtonListener);
        mCloseButton.setOnClickListener(mCloseButtonListener);
        // Each button layout stores its button in the tag, which mButtonLayoutTouchListener reads
        // to press that button.
        mFullButtonLayout.setTag(mFullButton);
        mFullButtonLayout.setOnClickListener(mFullButtonListener);
        mFullButtonLayout.setOnTouchListener(mButtonLayoutTouchListener);
        mCloseButtonLayout.setTag(mCloseButton);
        mCloseButtonLayout.setOnClickListener(mCloseButtonListener);
        mCloseButtonLayout.setOnTouchListener(mButtonLayoutTouchListener);

        SDKWrapper.getInstance().setThemeTextView(getResources().getColor(R.color.mini_keyword),
                getResources().getColor(R.color.mini_pronoun), getResources().getColor(R.color.mini_part),
                getResources().getColor(R.color.mini_frequency), getResources().getColor(R.color.mini_numbering),
                getResources().getColor(R.color.mini_numbering), getResources().getColor(R.color.mini_numbering),
                getResources().getColor(R.color.mini_numbering), getResources().getColor(R.color.mini_example),
                getResources().getColor(R.color.mini_idiom));

        // Sorted dictionary list information is reset on each creation of the window.
        ReorderDictListModule.getInstance().clearSortedListInfo();

        // The window stays in loading mode until the first search callback or a no-dictionary view
        // replaces it.
        setLoadingMode();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a locale change rebuilds the spinner: each type is re-added so its label is
        // rendered again, and the previous position is restored.
        if (isChangedLocale(newConfig)) {
            if (mSpinner != null) {
                // The type list is cloned before mSpinner.clear(), so the types to re-add survive
                // the clear.
                ArrayList<Integer> dbTypeList = (ArrayList<Integer>) mSpinner.getSpinnerDBTypeList().clone();
                if (dbTypeList != null && dbTypeList.size() > 0) {
                    int position = mSpinner.getCurrentSpinnerPosition();
                    mSpinner.clear();
                    for (Integer dbType : dbTypeList) {
                        mSpinner.addDBType(dbType);
                    }
                    mSpinner.setSelection(position);
                }
                mManager.refreshMeanListView();
            }
        }
    }

    /**
     * Compares the first locale of the new configuration with the saved one; on a difference it
     * saves a copy of the current resource configuration and returns true. A null locale on either
     * side returns false.
     */
    private boolean isChangedLocale(Configuration newConfig) {
        if (mConfiguration == null) {
            mConfiguration = new Configuration(getResources().getConfiguration());
        }
        Locale newLocale = newConfig.getLocales().get(0);
        Locale oldLocale = mConfiguration.getLocales().get(0);

        if (newLocale != null && oldLocale != null && !newLocale.equals(oldLocale)) {
            mConfiguration = new Configuration(getResources().getConfiguration());
            return true;
        }

        return false;
    }

    private void initDictSpinner() {
        mSpinner = (DictListSpinner) findViewById(R.id.dict_search_spinner_layout);
        mSpinner.setSpinnerSelector(mDictSpinnerSelector);
        mSpinner.setPopupFocusable(false);
    }

    /**
     * Passes the keyword, the spinner's type list and current position so the full view can open
     * on the same page, starts it as a new task that clears the old one, then closes this window.
     */
    private void startExactSearchListActivity() {
        boolean isBixbyMode = getIntent().getBooleanExtra("isBixby", false);
        boolean isChineseTablet = getIntent().getBooleanExtra("toHan", false);
        Bundle parameter = new Bundle();
        parameter.putString("keyword", mWord);
        parameter.putBoolean("miniwindow_start", true);
        parameter.putIntegerArrayList("spinner_dbtype_list", mSpinner.getSpinnerDBTypeList());
        parameter.putInt("current_page_list", mSpinner.getCurrentSpinnerPosition());
        parameter.putBoolean("isBixby", isBixbyMode);
        parameter.putBoolean("toHan", isChineseTablet);
        UITools.moveToActivity(getContext(), ExactSearchView.class, parameter, new int[] { Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK });
        onFinishWindow();
    }

    /**
     * Hands over the chosen entry (keyword, type, unique id) with the spinner state, then closes
     * this window.
     */
    private void startMeaningViewActivity(String keyword, int dbtype, int uniqueID) {
        Bundle parameter = new Bundle();
        parameter.putBoolean("miniwindow_start", true);
        parameter.putString("keyword", keyword);
        parameter.putInt("dbtype", dbtype);
        parameter.putInt("uniqueId", uniqueID);
        parameter.putInt("current_page_list", mSpinner.getCurrentSpinnerPosition());
        parameter.putIntegerArrayList("spinner_dbtype_list", mSpinner.getSpinnerDBTypeList());
        UITools.moveToActivity(getContext(), MeaningView.class, parameter, new int[] { Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK });
        onFinishWindow();
    }

    @Override
    protected void onParseIntent(Intent intent) {
        super.onParseIntent(intent);

        if (intent == null) {
            return;
        }

        // VIEW intents take the word from the URI's "keyword" query parameter, SEND intents from
        // the first clip item's text, all others from the "keyword" extra; each is normalized by
        // getSearchWord.
        String action = intent.getAction();
        Log.i(TAG, "action:" + action);
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            mWord = getSearchWord(uri.getQueryParameter("keyword"));
        } else if (Intent.ACTION_SEND.equals(action)) {
            mWord = getSearchWord(intent.getClipData().getItemAt(0).getText().toString());
        } else {
            mWord = getSearchWord(intent.getStringExtra("keyword"));
        }

        // A null word (empty input) or a language the SDK does not support shows the no-support
        // view and no search starts.
        if (mWord == null || !SDKWrapper.getInstance().isSupportCodeBlockLanguage(mWord)) {
            showNoDictionary(MiniWindowNoResultView.NoResultMode.NO_SUPPORT_LANGUAGE);
            return;
        }

        boolean isChineseTablet = getIntent().getBooleanExtra("toHan", false);
        boolean isBixby = getIntent().getBooleanExtra("isBixby", false);

        boolean isSearchAllDB = true;
        // A non-negative "dbtype" extra limits the search to that one type and turns off
        // search-all. Otherwise Bixby searches use the "dbType" int array or the user's
        // dictionaries, and other searches use the word's language-sorted list without three
        // types.
        int dbType = intent.getIntExtra("dbtype", -1);
        if (dbType >= 0) {
            isSearchAllDB = false;
            mDBTypeList = new Integer[] { dbType };
        } else {
            if (isBixby) {
                int[] dbTypeParameter = getIntent().getIntArrayExtra("dbType");
                if (dbTypeParameter != null) {
                    mDBTypeList = ExactSearchModule.getInstance().getBixbySearchDbTypeList(mWord, dbTypeParameter);
                } else {
                    mDBTypeList = DictManager.getMyDictDbType();
                }

            } else {
                mDBTypeList = ExactSearchModule.getInstance().getSortedDictListByLanguage(mWord);
                mDBTypeList = deletePinyinDbType(mDBTypeList);
            }

        }

        // For a repeated word a non-Bixby search is always skipped, while a Bixby search is
        // skipped only when its type list is also equal to the previous one.
        if (mWord.equals(mPrev)) {
            if (isBixby == false) {
                Log.i(TAG, "previous searched word. skip.");
                return;
            }
            if (Arrays.equals(mDBTypeList, mPrevDBTypeList)) {
                Log.i(TAG, "previous searched word. skip.");
                return;
            }
        }

        // Old views, spinner items and results are cleared only when a previous non-empty word was
        // shown.
        if (mPrev != null && !mPrev.isEmpty()) {
            mManager.clearAllView();
            mSpinner.clear();
            mSearchResult.clear();
        }

        mPrev = mWord;
        mPrevDBTypeList = mDBTypeList;
        mCloseHandler.removeMessages(0);
        if (mDBTypeList == null || mDBTypeList.length == 0) {
            showNoDictionary(MiniWindowNoResultView.NoResultMode.NO_INSTALL_DB_FOR_SEARCH);
            return;
        }
        ExactSearchListManager.getInstance().startExactSearchList(mExactSearchUpdateCallback, mDBTypeList, mWord,
                isSearchAllDB, isBixby, isChineseTablet);
    }

    /**
     * Drops the types 1304, 1310 and 3330 and keeps the others in order; example: [1304, 5, 3330]
     * gives [5]. A null input gives an empty array, which leads onParseIntent to the no-install
     * view.
     */
    private Integer[] deletePinyinDbType(Integer[] dbTypeList) {
        if (dbTypeList == null) {
            return new Integer[0];
        }

        ArrayList<Integer> list = new ArrayList<>();

        for (int i = 0; i < dbTypeList.length; i++) {
            if (dbTypeList[i] == 1304 || dbTypeList[i] == 1310 || dbTypeList[i] == 3330) {
                continue;
            }
            list.add(dbTypeList[i]);
        }

        Integer[] result = new Integer[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Removes symbols, applies getMaxKeyword, trims whitespace, lowercases, saves the spaced form
     * and strips spaces. Example: if the StringUtil steps yield " New York ", trimming and
     * lowercasing give "new york", which goes into mContainWhiteSpaceWord while "newyork" is
     * returned. Only the space character is removed, not tabs or other whitespace.
     */
    private String getSearchWord(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            Log.i(TAG, "word is null or empty. skip. word:" + mWord);
            return null;
        }
        String word = StringUtil.getMaxKeyword(StringUtil.getKeywordRemoveSymbol(keyword));
        word = CharMatcher.WHITESPACE.trimFrom(word);
        word = word.toLowerCase();
        Log.i(TAG, "keyword:" + word);
        if (word != null && !word.isEmpty()) {
            if (word.contains(WHITE_SPACE_SYMBOL)) {
                mContainWhiteSpaceWord = word;
            } else {
                mContainWhiteSpaceWord = null;
            }
            word = word.replaceAll(WHITE_SPACE_SYMBOL, "");
        }
        return word;
    }

    /**
     * Returns true when no result keyword equals mWord exactly; an empty result list also gives
     * true.
     */
    private boolean compareSearchWordAndResult() {
        for (SearchEntry entry : mSearchResult) {
            if (mWord.equals(entry.getKeyword())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A spaced word gets one retry with its first part: "new york" searches "new" across all
     * dictionaries with the Bixby and Chinese-tablet flags off. Without that, the no-matches view
     * is chosen by whether every relevant dictionary was already searched, and only the
     * all-dictionaries case auto-closes.
     */
    private void showNoResult() {
        if (mContainWhiteSpaceWord != null) {
            mWord = mContainWhiteSpaceWord.substring(0, mContainWhiteSpaceWord.indexOf(WHITE_SPACE_SYMBOL));
            mContainWhiteSpaceWord = null;
            ExactSearchListManager.getInstance().startExactSearchList(mExactSearchUpdateCallback, mDBTypeList, mWord,
                    true, false, false);
        } else if (isInstalledAllDict(mDBTypeList, mWord)) {
            showNoDictionary(MiniWindowNoResultView.NoResultMode.NO_MATCHES_WORD_IN_ALL_DICTS);
            delayedCloseWindow();
        } else {
            showNoDictionary(MiniWindowNoResultView.NoResultMode.NO_MATCHES_WORD);
        }
    }

    /**
     * True when every available dictionary is installed, or when every installed dictionary whose
     * source language matches the keyword is in dbTypeList. An empty or null list, or no matching
     * installed dictionary, gives false.
     */
    private boolean isInstalledAllDict(Integer[] dbTypeList, String keyword) {
        if (dbTypeList == null || dbTypeList.length == 0) {
            return false;
        }
        SparseArray<DictEntry> allDictList = SDKDictManager.getInstance().getAllDictEntryList();
        int installedCount = allDictList.size();
        ArrayList<Integer> totalDBList = SDKDictManager.getInstance().getAvailableDBTypeList();
        if (installedCount == totalDBList.size()) {
            return true;
        }
        ArrayList<Integer> entries = getSupportedDBList(allDictList, keyword);
        if (entries.size() == 0) {
            return false;
        }

        ArrayList<Integer> currentSpinnerDBTypeList = getArrayListByArray(dbTypeList);

        for (Integer entry : entries) {
            if (!currentSpinnerDBTypeList.contains(entry)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects the keys of installed dictionaries whose source language is among the keyword's
     * languages; a null language list gives an empty list.
     */
    private ArrayList<Integer> getSupportedDBList(SparseArray<DictEntry> allDictList, String keyword) {
        ArrayList<Integer> entries = new ArrayList<>();

        ArrayList<MireZaSDKType.Languages> languageList = SDKWrapper.getInstance().codePageToLanguageList(keyword);
        if (languageList != null) {
            for (int i = 0; i < allDictList.size(); i++) {
                DictEntry dict = allDictList.valueAt(i);
                if (languageList.contains(dict.getSourceLanguage())) {
                    entries.add(allDictList.keyAt(i));
                }
            }
        }
        return entries;
    }

    private ArrayList<Integer> getArrayListByArray(Integer[] array) {
        ArrayList<Integer> entries = new ArrayList<>();
        for (Integer dbtype : array) {
            entries.add(dbtype);
        }
        return entries;
    }

    /**
     * Loading mode hides the spinner, full button and body and shows only the progress.
     */
    private void setLoadingMode() {
        mSpinner.setVisibility(View.GONE);
        if (mFullButtonLayout != null) {
            mFullButtonLayout.setVisibility(View.GONE);
        }
        mProgressLayout.setVisibility(View.VISIBLE);
        mBodyLayout.setVisibility(View.GONE);
    }

    private void setListViewMode() {
        mSpinner.setVisibility(View.VISIBLE);
        if (mFullButtonLayout != null) {
            mFullButtonLayout.setVisibility(View.VISIBLE);
        }
        mProgressLayout.setVisibility(View.GONE);
        mBodyLayout.setVisibility(View.VISIBLE);
        mManager.setListViewMode();
    }

    private void setMeanViewMode() {
        mSpinner.setVisibility(View.VISIBLE);
        if (mFullButtonLayout != null) {
            mFullButtonLayout.setVisibility(View.VISIBLE);
        }
        mProgressLayout.setVisibility(View.GONE);
        mBodyLayout.setVisibility(View.VISIBLE);
        mManager.setMeanViewMode();
    }

    /**
     * The no-dictionary view hides the spinner and full button, so isFullButtonArea also ignores
     * that button in this mode.
     */
    private void showNoDictionary(MiniWindowNoResultView.NoResultMode mode) {
        mSpinner.setVisibility(View.GONE);
        if (mFullButtonLayout != null) {
            mFullButtonLayout.setVisibility(View.GONE);
        }
        mProgressLayout.setVisibility(View.GONE);
        mBodyLayout.setVisibility(View.VISIBLE);
        mManager.setNoDictionaryViewMode(mode);
    }

    @Override
    protected void onFinishWindow() {
        super.onFinishWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        // The "duration" extra defaults to 400 ms; zero or less skips the opening animation, and
        // with it the white background set by mAnimationListener.
        long duration = getIntent().getLongExtra("duration", 400L);
        if (duration > 0) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.mini_create);
            if (anim != null) {
                anim.setAnimationListener(mAnimationListener);
                anim.setDuration(duration);
                getRootView().setAnimation(anim);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        // An open spinner popup is closed when the window stops.
        if (mSpinner != null && mSpinner.isShown()) {
            mSpinner.closePopup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getRootView() != null) {
            getRootView().clearAnimation();
        }
    }

    /**
     * Tests the event's getX/getY against the button's global visible rectangle.
     */
    private boolean isCloseButtonArea(MotionEvent event) {
        Rect visibleRect = new Rect();
        mCloseButton.getGlobalVisibleRect(visibleRect);
        if (visibleRect.contains((int) event.getX(), (int) event.getY())) {
            Log.i(TAG, "It's Close button Area");
            return true;
        }
        return false;
    }

    private boolean isFullButtonArea(MotionEvent event) {
        // In no-dictionary mode the full button area is never reported, even if its rectangle
        // matches.
        if (mManager != null && mManager.isNoDictionaryMode()) {
            return false;
        }

        Rect visibleRect = new Rect();
        mFullButton.getGlobalVisibleRect(visibleRect);
        if (visibleRect.contains((int) event.getX(), (int) event.getY())) {
            Log.i(TAG, "It's Full button Area");
            return true;
        }
        return false;
    }

    private boolean isMeaningLayoutArea(MotionEvent event) {
        Rect visibleRect = new Rect();
        mBodyLayout.getGlobalVisibleRect(visibleRect);
        if (visibleRect.contains((int) event.getX(), (int) event.getY())) {
            Log.i(TAG, "It's Touch Layout Area");
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN the hit results for the close button, full button and body are
        // passed to the base class; the event is never consumed here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAreaCheck(isCloseButtonArea(event), isFullButtonArea(event), isMeaningLayoutArea(event));
        }
        return false;
    }

    private void setAreaCheck(boolean close, boolean full, boolean mean) {
        setFullButtonAreaCheck(full);
        setCloseButtonAreaCheck(close);
        setMeanAreaCheck(mean);
    }

    private void delayedCloseWindow() {
        if (mCloseHandler != null) {
            // The window closes 3000 ms later unless a new search removes the message first.
            int delay = 3000;
            mCloseHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

}
