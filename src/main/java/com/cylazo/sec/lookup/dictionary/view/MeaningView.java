/*
 * Shows the meaning of one dictionary entry. onCreate reads the keyword, DB type, unique ID and
 * spinner state from the launching intent, fetches meaning HTML through SDKWrapper, passes it
 * through MeanParser and loads it into a pooled DictWebView, or shows the no-dictionary text when
 * the SDK returns nothing. A dictionary spinner lists the DB types handed in, and picking a
 * different page passes the chosen index back to the caller or, in mini-window mode, starts
 * ExactSearchView. The action-bar favourite button toggles the entry in the favourite database and
 * redraws its icon. Configuration changes re-apply localized text and font sizes and close the
 * spinner popup.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.CommonUtils.BixbyDefine;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.BaseEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.module.DictString;
import com.cylazo.sec.lookup.dictionary.view.base.BaseActivity;
import com.cylazo.sec.lookup.dictionary.view.control.CustomItemSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictListSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictWebView;
import com.cylazo.sec.lookup.dictionary.view.webview.parser.MeanParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

// 검색된 단어의 뜻을 보여주는 화면.
public class MeaningView extends BaseActivity {

	private DictWebView mMeanWebView = null;
	private FrameLayout mMeanLayout = null;
	private TextView mNoDictionaryTextView = null;
	private Button mWebSearchButton = null;
	private FrameLayout mWebSearchLayout = null;
	/**
	 * Starts as an empty BaseEntry so the favourite and web-search code always has an object;
	 * parseIntent replaces it only when the intent carries extras.
	 */
	private BaseEntry mBaseEntry = new BaseEntry();
	/**
	 * Spinner page currently shown; a new selection leaves the screen only when it differs from
	 * this value.
	 */
	private int mCurrentPageIndex = 0;
	private DictListSpinner mSpinner;
	/**
	 * If the intent has no extras this stays empty, and initSpinnerUI then hides the spinner.
	 */
	private ArrayList<Integer> mSpinnerDBTypeLists = new ArrayList<Integer>();
	/**
	 * Stays null unless TalkBack is on.
	 */
	private TextToSpeech mTTS = null;
	
	// Favorite 화면에서 왔으면 true.
	private boolean mIsFavoriteMeanView = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mean_layout);
		// Must run first, because initSpinnerUI and getMeaningHTML read the fields it fills.
		parseIntent();
		
		boolean isMiniWindow = isIsStartMiniWindow();
		setHomeAsUpEnabled(!isMiniWindow);
		if(mIsFavoriteMeanView) {
			setTitleActionBar(R.string.favourites);
		}
		
		initMeanginView();
		initSpinnerUI();
		String meaning = getMeaningHTML();
		// A null result, meaning the SDK returned null or an empty string, switches to the
		// no-dictionary text instead of the web view.
		setMeanVisiable(meaning != null);
		loadMeaning(meaning);
		setEnableTalkback();
	}
	
	private void setEnableTalkback() {
		if(SystemInfo.isTalkBackOn()) {
			mTTS = new TextToSpeech(MeaningView.this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if((mTTS != null) && (status == TextToSpeech.SUCCESS)) {
						// Falls back to English when the engine reports no language; a missing or
						// unsupported language is only logged, and TTS stays usable for other
						// calls.
						Locale defaultLocale = mTTS.getLanguage() == null ? Locale.ENGLISH : mTTS.getLanguage();
						int result =  mTTS.setLanguage(defaultLocale);
						if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
							Log.e(getTag(), "Language is not available.");
						}
					} else {
						Log.e(getTag(), "Could not initialize TextToSpeech.");
					}
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		// A pending Bixby add-favorite request runs once: the entry is inserted, the menu is
		// rebuilt so the star icon refreshes, and the flag is reset to 0 so the next resume does
		// not insert it again.
		if(BixbyDefine.BIXBY_FUNCTION == BixbyDefine.ADD_FAVORITE_WORD) {
			DictDBManager.getInstance().getFavoriteDBManager().insert(mBaseEntry);
			invalidateOptionsMenu();
			BixbyDefine.BIXBY_FUNCTION = 0; 
		}
		
		// Re-evaluated on every resume rather than once in onCreate.
		changeEnableWebSearchButton();
		
		super.onResume();
	}
	
	private void changeEnableWebSearchButton() {
		if((mWebSearchButton != null) && (mWebSearchLayout != null)) {
			if(UITools.isExistWebSearchActivity(this)) {
				mWebSearchButton.setVisibility(View.VISIBLE);
				mWebSearchLayout.setVisibility(View.VISIBLE);
			} else {
				mWebSearchButton.setVisibility(View.GONE);
				mWebSearchLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(isChangedLocale(newConfig)) {
			setTitleActionBar(R.string.app_name);
			
			if(mSpinner != null) {
				// The clone keeps the types after mSpinner.clear(). Re-adding the same types
				// rebuilds the items, and the saved position is selected again afterwards.
				ArrayList<Integer> backupDBTypes = (ArrayList<Integer>) mSpinner.getSpinnerDBTypeList().clone();
				if((backupDBTypes != null) && (backupDBTypes.size() > 0)) {
					int nCurSpinnerPosition = mSpinner.getCurrentSpinnerPosition();
					mSpinner.clear();
					for(int type : backupDBTypes) {
						mSpinner.addDBType(type);
					}
					mSpinner.setSelection(nCurSpinnerPosition);
				}
			}

			if(mNoDictionaryTextView != null) {
				mNoDictionaryTextView.setText(R.string.no_dictionary);
			}
			
			if(mWebSearchButton != null) {
				mWebSearchButton.setText(R.string.search_web);
			}
			invalidateOptionsMenu();
		}
		
		if(isChangedOrientation(newConfig)) {
			closeSpinnerPopup();
		}
		
		if(isChangedFontScale(newConfig)) {
			if(mSpinner != null) {
				mSpinner.refreshDictNameTextView();
				mSpinner.notifyDataSetChanged();
			}
			
			if(mNoDictionaryTextView != null) {
				mNoDictionaryTextView.setTextAppearance(this, R.style.informationTextStyle);
			}
			
			if(mWebSearchButton != null) {
				mWebSearchButton.setTextAppearance(this, R.style.searchWebTextStyle);
				
			}
			
			if(mMeanWebView != null) {
				float fDefaultFontSize = mMeanWebView.getSettings().getDefaultFontSize();
				// Scales the current default font by the ratio of the new scale to the scale in
				// getConfiguration(). For example, 16 with 1.0 going to 1.3 gives 20.8, which the
				// int cast truncates to 20.
				float fNewDefaultFontSize = fDefaultFontSize * newConfig.fontScale / getConfiguration().fontScale;
				mMeanWebView.getSettings().setDefaultFontSize((int) fNewDefaultFontSize);
			}
		}
		
		if(isChangedSmallestScreenWidthDp(newConfig)) {
			closeSpinnerPopup();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.meaning, menu);
		// The favourite item uses a custom action view, so its clicks go to the inner ImageButton
		// and never reach onOptionsItemSelected.
		MenuItem favoriteMenu = menu.findItem(R.id.item_mark_favourites);
		if(favoriteMenu != null) {
			View view = favoriteMenu.getActionView();
			if(view != null) {
				ImageButton favouriteImageButton = view.findViewById(R.id.favourite_image_button);
				if(favouriteImageButton != null) {
					favouriteImageButton.setOnClickListener(mFavouriteButtonClickListener);
					updateFavoriteMenuItem(favouriteImageButton);
				}
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action-bar up arrow behaves exactly like the back key.
				onBackPressed();
				return true;
		}
	
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		closeSpinnerPopup();
		super.onDestroy();
	}

	@Override
	protected void onMultiWindowModeChanged() {
		super.onMultiWindowModeChanged();
		closeSpinnerPopup();
	}

	@Override
	protected void onMultiWindowSizeChanged() {
		super.onMultiWindowSizeChanged();
		closeSpinnerPopup();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				// Bundle returns null for a missing string and 0 for a missing int, so an
				// incomplete intent yields an entry with DB type 0 and ID 0.
				String keyword = bundle.getString("keyword");
				int dbType = bundle.getInt("dbtype");
				int nUniqueID = bundle.getInt("uniqueId");
				mBaseEntry = new BaseEntry(keyword, nUniqueID, dbType);
				
				setIsStartMiniWindow(bundle.getBoolean("miniwindow_start"));
				mIsFavoriteMeanView = bundle.getBoolean("is_favorite_meanview", false);
				mSpinnerDBTypeLists = bundle.getIntegerArrayList("spinner_dbtype_list");
				// Without a supplied list the spinner offers just the entry's own DB type, which
				// initSpinnerUI makes non-clickable.
				if(mSpinnerDBTypeLists == null) {
					mSpinnerDBTypeLists = new ArrayList<Integer>();
					mSpinnerDBTypeLists.add(dbType);
				}
				
				mCurrentPageIndex = bundle.getInt("current_page_list", 0);
			}
		}
	}
	
	private String getMeaningHTML() {
		String meaning = SDKWrapper.getInstance().getMeaningHtml(
												mBaseEntry.getDBType(), 
												mBaseEntry.getKeyword(), 
												mBaseEntry.getUniqueID());
		// Null or empty SDK output returns null so onCreate shows the no-dictionary state.
		// Otherwise the raw HTML and the dictionary's font path go to MeanParser.
		if(meaning == null || meaning.isEmpty()) {
			return null;
		} else {
			return MeanParser.getInstance().parseMeaning(getApplicationContext(), 
														meaning, 
														SDKWrapper.getInstance().getFontFullPath(mBaseEntry.getDBType()));
		}
	}
	
	private void initMeanginView() {
		// The web view comes from the static pool, which detaches a reused instance from its
		// previous parent before it is added here.
		mMeanWebView = WebViewPool.getWebView(this);
		mMeanLayout = findViewById(R.id.layoutWebView);
		mMeanLayout.addView(mMeanWebView);
		
		mWebSearchButton = findViewById(R.id.btn_search_web);
		if(mWebSearchButton != null) {
			mWebSearchButton.setOnClickListener(mSearchWebOnClickListener);
		}
		mWebSearchLayout = findViewById(R.id.layout_search_web);
		mNoDictionaryTextView = findViewById(R.id.tv_no_dictionary);
	}
	
	private View.OnClickListener mFavouriteButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The database is updated first so that updateFavoriteMenuItem reads the new state
			// when choosing the icon.
			updateFavoriteDataBase();
			updateFavoriteMenuItem(v);
		}
	};
	
	private View.OnClickListener mSearchWebOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyword is normalized before it is handed to the web search.
			String normalizeKeyword = DictString.normalizeKeyword(mBaseEntry.getKeyword(), false);
			UITools.startWebSearch(MeaningView.this, normalizeKeyword);
		}
	};
	
	private CustomItemSpinner.SpinnerInteractionListener mDictSpinnerSelector = new CustomItemSpinner.SpinnerInteractionListener() {
		@Override
		public void onSelectSpinnerItem(int position) {
			//스피너를 눌러 사전이 바뀐경우에만 갱신한다.
			if(mCurrentPageIndex != position) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("current_page_list", position);
				
				// In mini-window mode ExactSearchView starts in a new task that clears the current
				// one, carrying the page index and the mini-window flag. Otherwise the index
				// returns as RESULT_OK data and this screen finishes.
				if(isIsStartMiniWindow()) {
					bundle.putBoolean("miniwindow_start", isIsStartMiniWindow());
					UITools.moveToActivity(MeaningView.this, ExactSearchView.class, bundle, new int[] {Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK});
				} else {
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};
	
	private void setMeanVisiable(boolean isShow) {
		// INVISIBLE rather than GONE keeps the hidden views' layout space, so switching states
		// does not reflow the screen.
		if(isShow) {
			mNoDictionaryTextView.setVisibility(View.INVISIBLE);
			mMeanWebView.setVisibility(View.VISIBLE);
			mWebSearchLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDictionaryTextView.setVisibility(View.VISIBLE);
			mMeanWebView.setVisibility(View.INVISIBLE);
			mWebSearchLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initSpinnerUI() {
		mSpinner = findViewById(R.id.dict_search_spinner_layout);
		mSpinner.setSpinnerSelector(mDictSpinnerSelector);
		// An empty list hides the spinner. A single type is listed but not clickable, and two or
		// more can be switched.
		if(mSpinnerDBTypeLists.size() == 0) {
			mSpinner.setVisibility(View.GONE);
			mNoDictionaryTextView.setVisibility(View.VISIBLE);
		} else if (mSpinnerDBTypeLists.size() == 1){
			mSpinner.setClickable(false);
		} else {
			mSpinner.setClickable(true);
		}
		
		for(int type : mSpinnerDBTypeLists) {
			mSpinner.addDBType(type);
		}
		// The page index from the intent is selected only after all types are added.
		mSpinner.setSelection(mCurrentPageIndex);
		mSpinner.notifyDataSetChanged();
	}
	
	private void loadMeaning(String meaningHTML) {
		if(meaningHTML != null) {
			// The base URL makes relative references in the parsed HTML resolve against the app's
			// files directory.
			mMeanWebView.loadDataWithBaseURL("file://" + getFilesDir().getAbsolutePath() + File.separator, meaningHTML, "text/html", "utf-8", null);
		}
	}
	
	private void updateFavoriteDataBase() {
		if(mBaseEntry != null) {
			// Toggles the entry: it is deleted if it is already a favourite and inserted
			// otherwise.
			if(DictDBManager.getInstance().getFavoriteDBManager().isExist(mBaseEntry)) {
				DictDBManager.getInstance().getFavoriteDBManager().delete(mBaseEntry);
			} else {
				DictDBManager.getInstance().getFavoriteDBManager().insert(mBaseEntry);
			}
		}
	}
	
	private void updateFavoriteMenuItem(View v) {
		// Entries without a keyword leave the button untouched. The content description joins
		// "favourites" with ticked or not ticked for screen readers.
		if((v != null) && (mBaseEntry != null) && (mBaseEntry.getKeyword() != null)) {
			ImageButton favouriteImageButton = (ImageButton)v;
			if(DictDBManager.getInstance().getFavoriteDBManager().isExist(mBaseEntry)) {
				favouriteImageButton.setImageResource(R.drawable.actionbar_favorites_on);
				favouriteImageButton.setContentDescription(getResources().getString(R.string.favourites) + ","+ getResources().getString(R.string.ticked));
			} else {
				favouriteImageButton.setImageResource(R.drawable.actionbar_favorites_off);
				favouriteImageButton.setContentDescription(getResources().getString(R.string.favourites) + ","+ getResources().getString(R.string.not_ticked));
			}
		}
	}
	
	private void closeSpinnerPopup() {
		if (mSpinner != null) {
			mSpinner.closePopup();
		}
	}

	/**
	 * Static pool of DictWebView instances shared by all MeaningView instances. getWebView takes
	 * the oldest pooled view and creates a new transparent one with only vertical scrolling when
	 * the pool is empty. releaseWebView blanks a view and appends it to the end.
	 */
	private static class WebViewPool {
		private static LinkedList<DictWebView> mWebViewPool = new LinkedList<DictWebView>();
		
		public static DictWebView getWebView(Context context) {
			DictWebView webview = null;
			// Only the list access is locked. Detaching from the old parent happens while the lock
			// is held, and creating a new view happens outside it.
			synchronized (mWebViewPool) {
				if (mWebViewPool.size() > 0) {
					webview = mWebViewPool.removeFirst();
					ViewGroup viewGroup = (ViewGroup) webview.getParent();
					if (viewGroup != null) {
						viewGroup.removeView(webview);
					}
				}
			}
			
			if (webview == null) {
				webview = new DictWebView(context);
				webview.setBackgroundColor(Color.TRANSPARENT);
				webview.setHorizontalScrollBarEnabled(false);
				webview.setVerticalScrollBarEnabled(true);
			}
			
			return webview;
		}
		
		public static void releaseWebView(DictWebView webview) {
			// Loading about:blank and clearing history keep the next user of the view from showing
			// or navigating back to the previous meaning.
			webview.loadUrl("about:blank");			
			webview.invalidate();
			webview.clearHistory();
			
			synchronized (mWebViewPool) {
				mWebViewPool.addLast(webview);
			}
		}
	}
}
