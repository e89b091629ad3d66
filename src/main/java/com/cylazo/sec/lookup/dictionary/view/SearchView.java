/*
 * Android activity that drives the dictionary's main search screen around the platform SearchView.
 * An empty query fills the list with search history from DictDBManager. A non-empty query runs a
 * prefix search through PreSearchModule, whose callback splices each page into mWordList;
 * scrolling to the bottom asks for the next page. Rows are drawn by an inner adapter that colors
 * the part of each word matching the query. Tapping a word goes straight to MeaningView when
 * exactly one entry matches, and otherwise to ExactSearchView. mSearchWord and mWordList are the
 * shared state that every listener reads or rewrites.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.CommonUtils.BixbyDefine;
import com.cylazo.sec.lookup.dictionary.CommonUtils.FontManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.StringUtil;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.database.DBMigrationManager;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.module.ExactSearchModule;
import com.cylazo.sec.lookup.dictionary.module.PreSearchModule;
import com.cylazo.sec.lookup.dictionary.module.PreSearchString;
import com.cylazo.sec.lookup.dictionary.view.base.BaseActivity;
import com.cylazo.sec.lookup.dictionary.view.base.BaseListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The activity of searching words.
 *
 */
public class SearchView extends BaseActivity{

	/**
	 * Stays null if main_layout has no such view, and then initSearchView skips all widget setup.
	 */
	private android.widget.SearchView mSearchView = null;
	private ListView mWordListView = null;
	/**
	 * One list serves both history and pre-search results; whichever of setHistoryList or the
	 * pre-search callback wrote last decides what the adapter shows.
	 */
	private ArrayList<String> mWordList = new ArrayList();
	/**
	 * Trimmed query, null until the first text change; empty or null means history mode, and it
	 * drives highlighting, paging and the no-item message.
	 */
	private String mSearchWord = null;
	/**
	 * The widget's inner text field, found by its platform id; checkRTLLanguage sets its text
	 * direction on every edit.
	 */
	private EditText mSearchEditText = null;
	/**
	 * Kept with the close button so onConfigurationChanged can reapply layout direction and the
	 * localized description.
	 */
	private LinearLayout mSearchPlateLayout = null;
	private ImageView mSearchCloseButton = null;

	/**
	 * The adapter for showing the word list of searching and history list.
	 */
	private final BaseListAdapter mSearchAdapter = new BaseListAdapter<String>(this, new ArrayList<String>()){

		private String mFontFullPath = "/android_asset/MireZaFntS3.ttf";

		// Reuses a recycled row when given one and inflates a new row only otherwise; then sets
		// text, style and font.
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_1line, parent, false);
			}

			String item = getItem(position);
			TextView textView = convertView.findViewById(R.id.list_text);
			if (textView != null){
				// A row containing any character from the blocks listed in
				// checkCombinationLanguage is shown as plain text; any other row gets the query
				// prefix colored.
				if(checkCombinationLanguage(item)){

					textView.setText(item);
				}else{
					textView.setText(getHighlightedKeyword(item));
				}
				// The style is applied first, so the asset typeface set next replaces any typeface
				// the style carries.
				textView.setTextAppearance( convertView.getContext(), R.style.PreSearchListTextStyle);
				textView.setTypeface(FontManager.getInstance().getFontTypeface(mFontFullPath));
			}

			return convertView;
		}

		// Returns true at the first character in the Khmer, Arabic, Old Persian or Devanagari
		// block, so a Latin word ending in one Arabic letter returns true; null or empty returns
		// false.
		private boolean checkCombinationLanguage(String item) {

			ArrayList<Character.UnicodeBlock> combinationLanguageList = new ArrayList<Character.UnicodeBlock>();
			combinationLanguageList.add(Character.UnicodeBlock.KHMER);
			combinationLanguageList.add(Character.UnicodeBlock.ARABIC);
			combinationLanguageList.add(Character.UnicodeBlock.OLD_PERSIAN);
			combinationLanguageList.add(Character.UnicodeBlock.DEVANAGARI);
			
			if(item != null && item.length() > 0){
				for( int i = 0; i < item.length();i++ ){
					if(combinationLanguageList.contains(Character.UnicodeBlock.of(item.charAt(i)))){
						return true;
					}
				}
			}
			
			return false;
		}

		// Walks the word and mSearchWord side by side and colors each word character that matches
		// the next query character; it stops when the query runs out, a character differs, or the
		// word ends.
		private Spannable getHighlightedKeyword(String item){
			if(item == null)
				return new SpannableString("");

			Spannable word = new SpannableString(item);
			// Returns the word uncolored when mSearchWord is null or empty, so history rows carry
			// no spans.
			if(!StringUtil.isEmptyOrNull(mSearchWord) == false)
				return word;

			int lengthResult;
			int lengthKeyword;

			lengthResult = word.length();
			lengthKeyword = mSearchWord.length();

			int indexResult = 0;
			int indexKeyword = 0;
			while (indexResult < lengthResult)
			{
				// Every query character has been matched, so the rest of the word stays uncolored.
				if (indexKeyword >= lengthKeyword)
				{
					break;
				}

				char resultChar = word.charAt(indexResult);
				char searchChar = mSearchWord.charAt(indexKeyword);

				// If the word has ignorable characters where the query has a real one, the word
				// index jumps past them; for a word x?y with ? ignorable and query xy, y is still
				// compared and colored.
				if (PreSearchString.isIgnoreChar(resultChar) && PreSearchString.isIgnoreChar(searchChar) == false)
				{
					int firstCharacterIndex = PreSearchString.firstNotIgnoreChar(item, indexResult);
					// Only ignorable characters are left, so the spans set so far are returned.
					if (firstCharacterIndex >= lengthResult)
					{
						return word;
					}
					resultChar = word.charAt(firstCharacterIndex);
					indexResult = firstCharacterIndex;
				}

				if (PreSearchString.compareChar(resultChar, searchChar) != 0)
				{
					break;
				}

				// The span covers the base character plus any combining marks that follow; for e
				// followed by one mark, spanLength becomes 2 and both are colored together.
				int spanLength = 1;
				if (indexResult + 1 < lengthResult)
				{
					char next = word.charAt(indexResult + 1);

					while (StringUtil.isCombiningDiacriticalMarks(next))
					{
						spanLength++;
						// Past the end of the word a space is read; it is not a combining mark, so
						// the loop ends without indexing out of range.
						next = (indexResult + spanLength < lengthResult) ? word.charAt(indexResult + spanLength) : ' ';
					}
				}

				word.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.highlighted_text))
						, indexResult, indexResult + spanLength
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The query moves one step while the word moves past the whole span, marks
				// included.
				indexKeyword++;
				indexResult += spanLength;
			}
			return word;
		}
	};

	private final PreSearchModule.PreSearchCallback mPreSearchCallback = new PreSearchModule.PreSearchCallback(){

		// Removes entries from offset to the end, then appends the page, so offset 0 replaces
		// everything; with 50 items and offset 50 nothing is removed and the page follows.
		@Override
		public boolean finishedPreSearch(int offset, ArrayList<String> wordList){
			if(SearchView.this.mSearchAdapter != null){
				if(SearchView.this.mWordList.size() > 0){
					// Removing from the highest index down keeps the indices still to be removed
					// unchanged.
					for(int i = SearchView.this.mWordList.size() - 1; i >= offset; i--){
						SearchView.this.mWordList.remove(i);
					}
				}
				SearchView.this.mWordList.addAll(wordList);
				SearchView.this.mSearchAdapter.setList(SearchView.this.mWordList);
				SearchView.this.mSearchAdapter.notifyDataSetChanged();
			}
			setNoItemLayout();
			return true;
		}

		// No new words here; only the view and the no-matches message are refreshed.
		@Override
		public void onSearchResultEmpty(){
			SearchView.this.mSearchAdapter.notifyDataSetChanged();
			setNoItemLayout();
		}
	};

	// Event regarding selecting an item in the list.
	private final AdapterView.OnItemClickListener mWordListItemOnClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			// The keyboard is hidden and any pending exact search is canceled before another
			// screen opens.
			hideIME();
			ExactSearchModule.getInstance().cancelExactSearch();

			String keyword = (String) parent.getItemAtPosition(position);

			// Without a query the tapped row is a history word and goes through exact-search
			// lookup; with a query it is a pre-search word and is looked up by normalized word.
			if(SearchView.this.mSearchWord == null || SearchView.this.mSearchWord.isEmpty()){
				PreSearchModule.getInstance().stopSearch();
				showExactSearchWordList(keyword);
			}else{
				showSearchedWordList(keyword);
			}
		}
	};

	// Event regarding search activity.
	private final android.widget.SearchView.OnQueryTextListener mQueryTextListener = new android.widget.SearchView.OnQueryTextListener(){
		// Submitting opens the first listed word, if there is one; returning false leaves default
		// handling to the widget.
		public boolean onQueryTextSubmit(String query){
			hideIME();
			if(SearchView.this.mWordList.size() > 0){
				showSearchedWordList(SearchView.this.mWordList.get(0));
			}
			return false;
		}

		public boolean onQueryTextChange(String newText){
			if(newText != null){
				// Spaces are trimmed, and a change that leaves the trimmed text unchanged, such as
				// adding a trailing space, does not restart the search.
				String trimText = StringUtil.trim(newText, " ");

				if(trimText.equals(SearchView.this.mSearchWord)){
					return false;
				}
				SearchView.this.mSearchWord = trimText;
			}

			// An empty query stops pre-search and shows history instead.
			if(SearchView.this.mSearchWord != null && SearchView.this.mSearchWord.isEmpty()){
				PreSearchModule.getInstance().stopSearch();
				setHistoryList();
			}else{
				// The list is cleared at once so old results vanish, then a fresh search starts
				// with false here, whereas paging from onScrollCompleted passes true.
				ExactSearchModule.getInstance().cancelExactSearch();

				if(SearchView.this.mWordList != null){
					SearchView.this.mWordList.clear();
					SearchView.this.mSearchAdapter.notifyDataSetChanged();
				}
				PreSearchModule.getInstance().searchWord(SearchView.this.mSearchWord, SearchView.this.mPreSearchCallback, false);
			}
			return false;
		}
	};

	private final TextWatcher mEditTextTextWatcher = new TextWatcher(){
		public void onTextChanged(CharSequence s, int start, int before, int count){
			// Text direction is recomputed from the first character on every change.
			checkRTLLanguage(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	};

	private final AbsListView.OnScrollListener mWordListScrollListener = new AbsListView.OnScrollListener()
	{
		// Last values reported by onScroll, read when scrolling settles.
		private int mFirstVisibleItem = 0;
		private int mVisibleItemCount = 0;
		private int mTotalItemCount = 0;

		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			int lastVisibleItem = mFirstVisibleItem + mVisibleItemCount;

			// Fires when the list stops with its last item visible; first 40 plus visible 10
			// equals total 50, so the next page is requested.
			if ((mTotalItemCount == lastVisibleItem) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))
			{
				onScrollCompleted();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			mTotalItemCount = totalItemCount;
		}

		private void onScrollCompleted()
		{
			// Only search results are paged; history is not.
			if(StringUtil.isEmptyOrNull(mSearchWord) == false){
				ExactSearchModule.getInstance().cancelExactSearch();
				PreSearchModule.getInstance().searchWord(mSearchWord, mPreSearchCallback, true);
			}
		}
	};

	private final DBMigrationManager.MigrationCallback mSearchViewMigrationCallback = new DBMigrationManager.MigrationCallback()
	{

		@Override
		public void completeMigration()
		{
			// After migration, history is reloaded and the menu is rebuilt, so the clear-history
			// item reflects the migrated data.
			setHistoryList();

			invalidateOptionsMenu();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);

		setTitleActionBar(R.string.app_name);
		setHomeAsUpEnabled(false);

		initSearchView();

		// The callback is registered after the list and adapter exist, so completeMigration can
		// refill them.
		DBMigrationManager.setCallback(mSearchViewMigrationCallback);
	}

	private void initSearchView()
	{
		this.mSearchView = findViewById(R.id.search_edit_text);

		LinearLayout searchPlateLayout = null;
		LinearLayout searchEditFrameLayout = null;

		if(this.mSearchView != null)
		{
			this.mSearchView.setOnQueryTextListener(this.mQueryTextListener);
			this.mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH|EditorInfo.IME_FLAG_NO_FULLSCREEN);

			// The widget's inner parts are looked up by name in the android package and may be
			// absent, so each result is null-checked before use.
			searchPlateLayout = findViewById(getResources().getIdentifier("search_plate", "id", "android"));
			if(searchPlateLayout != null)
			{
				searchPlateLayout.setBackgroundResource(R.color.transparent);
				searchPlateLayout.setPaddingRelative(0, 0, 0, 0);
				searchPlateLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				this.mSearchPlateLayout = searchPlateLayout;
			}

			searchEditFrameLayout = findViewById(getResources().getIdentifier("search_edit_frame", "id", "android"));
			if(searchEditFrameLayout != null)
			{
				searchEditFrameLayout.setBackgroundResource(R.color.transparent);
				searchEditFrameLayout.setPaddingRelative(0, 0, 0, 0);
				searchEditFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			}

			int id = getResources().getIdentifier("search_src_text", "id", "android");
			EditText editText = this.mSearchView.findViewById(id);
			if(editText != null)
			{
				editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
				editText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
				editText.addTextChangedListener(this.mEditTextTextWatcher);
				editText.setPaddingRelative(0, 0, 0, 0);
				this.mSearchEditText = editText;

				this.mSearchEditText.setTextColor(getResources().getColor(R.color.search_view_text_color, null));
				this.mSearchEditText.requestFocus();
			}
			// API 29 and later has a public cursor setter; below that the private TextView field
			// is set by reflection, and any failure is only printed.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

				if(editText != null)
				{
					editText.setTextCursorDrawable(R.drawable.searchview_cursor);
				}
			}else{

				// Older platforms have no public setter for the cursor drawable.
				try {

					Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					f.setAccessible(true);
					f.set(editText, R.drawable.searchview_cursor);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			id = getResources().getIdentifier("search_close_btn", "id", "android");
			ImageView closeBtn = this.mSearchView.findViewById(id);

			// Any exception here, a missing close button included, is printed, and
			// mSearchCloseButton then stays null.
			try {
				closeBtn.setImageResource(R.drawable.search_close_img);

				int padding = getResources().getDimensionPixelSize(R.dimen.searchview_padding_left);
				closeBtn.setPadding(padding, 0, padding, 0);

				this.mSearchCloseButton = closeBtn;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		this.mWordListView = findViewById(R.id.listview);
		if(this.mWordListView != null)
		{
			this.mWordListView.setAdapter(this.mSearchAdapter);
			this.mWordListView.setOnItemClickListener(this.mWordListItemOnClickListener);
			this.mWordListView.setOnScrollListener(this.mWordListScrollListener);
		}

		if (this.mSearchAdapter != null)
		{
			this.mSearchAdapter.notifyDataSetChanged();
			this.mSearchAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onResume(){
		// History is reloaded only when there is no query, so a user returning with a query still
		// sees its results.
		if(this.mSearchWord == null || this.mSearchWord.isEmpty()){
			setHistoryList();
		}
		// A pending history-delete request stored in BixbyDefine is carried out once and then
		// reset to 0.
		if(BixbyDefine.BIXBY_FUNCTION == BixbyDefine.HISTORY_DB_DELETE){//BIXBY clearHistory
			clearHistoryDB();

			BixbyDefine.BIXBY_FUNCTION = 0;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy(){
		// Releases the PreSearchModule instance when the activity goes away.
		PreSearchModule.finalizedInstance();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){

		// On a locale or font-scale change, the title, no-item message, hint, close description
		// and plate direction are set again.
		if(isChangedLocale(newConfig) || isChangedFontScale(newConfig))
		{
			setTitleActionBar(R.string.app_name);
			setNoItemLayout();

			String queryHint = getString(R.string.search_hint);
			if (queryHint != null)
			{
				this.mSearchView.setQueryHint(queryHint);
			}

			// The clear-button description comes from a platform string found by name in system
			// resources.
			int closeId = Resources.getSystem().getIdentifier("searchview_description_clear", "string", "android");
			if(this.mSearchCloseButton != null)
			{
				this.mSearchCloseButton.setContentDescription(getResources().getString(closeId));
			}

			Configuration systemConf = getResources().getConfiguration();

			if(this.mSearchPlateLayout != null)
			{
				if (systemConf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
				{
					this.mSearchPlateLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				}
				else
				{
					this.mSearchPlateLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				}
			}

			// Menu titles are re-inflated only when the locale changed.
			if(isChangedLocale(newConfig))
			{
				invalidateOptionsMenu();
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	/* Creation of menu */

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.app, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if( menu == null ){
			return false;
		}

		// The clear-history item's enabled state is recomputed each time the menu is prepared.
		setEnabledClearHistoryMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/* Selecting an item from menu */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.item_clear_history)
		{
			clearHistoryDB();
		}
		else if (id == R.id.item_favourites)
		{
			UITools.moveToActivityForResult(this, FavoriteView.class, new Bundle(), UITools.REQUEST_CODE_FAVORITES_VIEW);
		}
		else if (id == R.id.item_manage_dictionary)
		{
			UITools.moveToActivityForResult(this, ManageDictView.class, new Bundle(), UITools.REQUEST_CODE_MANAGE_DICT_VIEW);
		}
		else if (id == R.id.item_about)
		{
			UITools.moveToActivityForResult(this, AboutView.class, new Bundle(), UITools.REQUEST_CODE_ABOUT_VIEW);
		}
		else if (id == android.R.id.home)
		{
			finish();
		}else{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returning from the about, favorites or dictionary-management screen toggles the soft
		// keyboard; other request codes pass straight to super.
		switch (requestCode)
		{
		case UITools.REQUEST_CODE_ABOUT_VIEW: 
			toggleSoftKey();
			break;
		case UITools.REQUEST_CODE_FAVORITES_VIEW: 
			toggleSoftKey();
			break;
		case UITools.REQUEST_CODE_MANAGE_DICT_VIEW: 
			toggleSoftKey();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the list contents with the history DB items; with no DB the list ends empty, and
	 * the no-history message is updated.
	 */
	private void setHistoryList() {

		if (this.mWordList != null) {
			mWordList.clear();
		}

		DictDBManager.HistoryDB historyDB = DictDBManager.getInstance().getHistoryDBManager();

		if (historyDB != null) {
			if (mWordList != null) {
				mWordList.addAll(historyDB.getListItem());
			}
		}

		if (mSearchAdapter != null) {
			mSearchAdapter.setList(mWordList);
			mSearchAdapter.notifyDataSetChanged();
			mSearchAdapter.notifyDataSetInvalidated();
		}

		setNoItemLayout();

	}

	/**
	 * Clears the shown list only in history mode, so visible search results survive, then deletes
	 * every history row; nothing is deleted when no DB is available.
	 */
	private void clearHistoryDB() {

		DictDBManager.HistoryDB historyDB = DictDBManager.getInstance().getHistoryDBManager();

		if (historyDB != null) {
			if (mWordList != null && StringUtil.isEmptyOrNull(mSearchWord)) {
				mWordList.clear();
			}

			if (mSearchAdapter != null) {
				mSearchAdapter.notifyDataSetChanged();
				mSearchAdapter.notifyDataSetInvalidated();
			}

			historyDB.deleteAll();
		}

		setNoItemLayout();
	}

	/**
	 * Disables clear-history when there is no DB or it holds zero entries.
	 */
	private void setEnabledClearHistoryMenu(Menu menu){
		DictDBManager.HistoryDB historyDB = DictDBManager.getInstance().getHistoryDBManager();
		int dataCount = 0;

		if(historyDB != null) {

			dataCount = historyDB.getListItem().size();

		}

		MenuItem item = menu.findItem(com.cylazo.sec.lookup.dictionary.R.id.item_clear_history);
		if(item != null)
			item.setEnabled(dataCount > 0 ? true: false);

	}

	/**
	 * The message shows only while the adapter is empty, reading no history or no matches
	 * depending on the query; INVISIBLE keeps its layout space.
	 */
	private void setNoItemLayout() {
		TextView noDataTv = findViewById(R.id.tv_no_dictionary);
		if (noDataTv != null) {
			if (mSearchAdapter != null) {
				if (mSearchAdapter.isEmpty()) {
					if (StringUtil.isEmptyOrNull(mSearchWord)) {
						noDataTv.setText(R.string.no_history);
					} else {
						noDataTv.setText(R.string.no_matches);
					}
					noDataTv.setTextAppearance(SearchView.this, R.style.informationTextStyle);
					noDataTv.setTextColor(getResources().getColor(R.color.black));
					noDataTv.setVisibility(View.VISIBLE);
				} else {
					noDataTv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void hideSoftKey() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) SearchView.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}
		});
		thread.run();
	}

	/**
	 * <pre>
	 * Hide the soft keyboard is shown.
	 * Show the soft keyboard is hidden.
	 * 
	 */
	private void toggleSoftKey() {
		// run() is called directly, so the toggle executes on the calling thread rather than a new
		// one.
		if (mSearchView != null) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager) SearchView.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			thread.run();
		}
	}

	/**
	 * Opens MeaningView directly only when the normalized word maps to exactly one dictionary
	 * holding exactly one entry, and records the keyword in history; any other result goes to
	 * ExactSearchView as a normalized word.
	 */
	private void showSearchedWordList(String keyword)
	{
		HashMap<Integer, ArrayList<SearchEntry>> searchHashMap = PreSearchModule.getInstance().getWordListMapByNormalizeWord(keyword);

		if((searchHashMap != null) && (searchHashMap.size() == 1))
		{
			Iterator<Integer> iter = searchHashMap.keySet().iterator();
			int dbType = iter.next();

			ArrayList<SearchEntry> searchEntries = searchHashMap.get(dbType);

			if((searchEntries != null) && (searchEntries.size() == 1))
			{
				moveMeaningView( searchEntries.get(0) );

				DictDBManager.getInstance().getHistoryDBManager().insert(keyword);
				return;
			}
		}
		moveExactSearchView(keyword, true);
	}

	/**
	 * Opens MeaningView only when exactly one dictionary fits the keyword and its pre-check
	 * returns exactly one entry; history records that entry's keyword rather than the tapped text.
	 */
	private void showExactSearchWordList(String keyword)
	{
		Integer[] dictList = ExactSearchModule.getInstance().getSortedDictListByLanguage(keyword);


		if ((dictList != null) && (dictList.length == 1))
		{
			ArrayList<SearchEntry> searchEntries = ExactSearchModule.getInstance().startPreCheck(dictList[0], keyword, true);
			if((searchEntries != null) && (searchEntries.size() == 1))
			{
				SearchEntry firstEntry = searchEntries.get(0);

				moveMeaningView( firstEntry );

				DictDBManager.getInstance().getHistoryDBManager().insert(firstEntry.getKeyword());
				return;
			}

		}
		moveExactSearchView(keyword, false);
	}

	/**
	 * Does nothing before the search widget exists, since its window token is needed.
	 */
	private void hideIME()
	{
		if(this.mSearchView == null){
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.mSearchView.getWindowToken(), 0);
	}

	/**
	 * The key is spelled normailzed_word as written, and the receiver reads either it or keyword,
	 * depending on isNormalizedWord.
	 */
	private void moveExactSearchView(String keyword, boolean isNormalizedWord)
	{
		PreSearchModule.getInstance().stopSearch();

		Bundle param = new Bundle();
		if (isNormalizedWord)
		{
			param.putString("normailzed_word", keyword);
		}
		else
		{
			param.putString("keyword", keyword);
		}

		param.putBoolean("miniwindow_start", false);
		param.putBoolean("need_to_save_history", true);

		int[] flagset = { Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP };
		UITools.moveToActivity(this, ExactSearchView.class, param, flagset);
	}

	/**
	 * Pre-search is stopped, then the entry's keyword, dictionary type and unique id are passed so
	 * MeaningView can open that exact entry.
	 */
	private void moveMeaningView(SearchEntry searchEntry)
	{
		PreSearchModule.getInstance().stopSearch();

		Bundle reqArg = new Bundle();
		reqArg.putBoolean("miniwindow_start", false);
		reqArg.putString("keyword", searchEntry.getKeyword());
		reqArg.putInt("dbtype", searchEntry.getDBType());
		reqArg.putInt("uniqueId", searchEntry.getUniqueID());

		int[] flagset = { Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP };
		UITools.moveToActivity(this, MeaningView.class, reqArg, flagset);
	}

	/**
	 * Only the first character decides: an Arabic or Old Persian first character gives RTL, any
	 * other gives LTR, and empty text falls back to locale direction.
	 */
	private void checkRTLLanguage(CharSequence c) {

		ArrayList<Character.UnicodeBlock> rtlLanguageList = new ArrayList<Character.UnicodeBlock>();
		rtlLanguageList.add(Character.UnicodeBlock.OLD_PERSIAN);
		rtlLanguageList.add(Character.UnicodeBlock.ARABIC);

		if(c == null || c.length() == 0){
			mSearchEditText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
		}else{
			if(c.length() >= 1){
				if( rtlLanguageList.contains(Character.UnicodeBlock.of(c.toString().charAt(0) ))){

					mSearchEditText.setTextDirection(View.TEXT_DIRECTION_RTL);

				}else{
					mSearchEditText.setTextDirection(View.TEXT_DIRECTION_LTR);
				}
			}
		}
	}

}
