/*
 * Shows a dictionary's download or update state as a button and draws a circular progress
 * indicator over it. setState stores the state and a delete-button flag, then notifyState either
 * hides the button or applies that state's text, size, background, content description and layout
 * size from maps filled once in init. onDraw then reads the same state: PROGRESS_CHECK draws an
 * animated spinner and PROGRESS_DOWNLOAD draws an arc sized from setProgress and
 * setMaxProgressValue. setState must come after the view has layout params, because notifyState
 * writes into getLayoutParams().
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry.ViewDownloadState;
import com.cylazo.sec.lookup.dictionary.view.opensource.CircularProgressButton.CircularAnimatedDrawable;
import com.cylazo.sec.lookup.dictionary.view.opensource.CircularProgressButton.CircularProgressDrawable;

import java.util.HashMap;

public class DownloadUpdateProgressButton extends Button {

	private CircularAnimatedDrawable mAnimatedDrawable;
	private CircularProgressDrawable mProgressDrawable;
	/**
	 * Until setState is called, onDraw adds no indicator, and the visibility and size stay as
	 * inflated, because init never calls notifyState.
	 */
	private ViewDownloadState mState = DictionaryEntry.ViewDownloadState.INSTALLED;

	/**
	 * The per-state lookup tables below are read only by notifyState and drawProgress; their
	 * INSTALLED entries hold null or -1 but are never unboxed, since notifyState hides the button
	 * for INSTALLED before any lookup.
	 */
	private HashMap<ViewDownloadState, String> mTextMap = new HashMap<ViewDownloadState, String>();
	private HashMap<ViewDownloadState, Integer> mContentDescriptionMap = new HashMap<ViewDownloadState, Integer>();
	private HashMap<ViewDownloadState, Integer> mDrawableMap = new HashMap<ViewDownloadState, Integer>();
	private HashMap<ViewDownloadState, Float> mTextSizeMap = new HashMap<ViewDownloadState, Float>();
	private HashMap<ViewDownloadState, Integer> mTextParamWidth = new HashMap<ViewDownloadState, Integer>();
	private HashMap<ViewDownloadState, Integer> mTextParamHeight = new HashMap<ViewDownloadState, Integer>();

	private int mColorIndicator;
	private int mProgressRate = 0;
	private int mStrokeWidth;
	/**
	 * With the default of 100, setProgress takes a percentage.
	 */
	private int mMaxProgressValue = 100;
	/**
	 * When true, notifyState hides this button whatever the state.
	 */
	private boolean mIsVisibleDeleteButton = false;

	public DownloadUpdateProgressButton(Context context) {
		super(context);
		init();
	}

	public DownloadUpdateProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadUpdateProgressButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from every constructor; dimensions, colors and strings come from the application
	 * context returned by MireZaSDKApp.getContext(), not from the context passed to the
	 * constructor.
	 */
	private void init() {
		mStrokeWidth = (int) MireZaSDKApp.getContext().getResources()
				.getDimension(R.dimen.progress_stroke_width);

		initColor();
		initText();
		initContentDescriptorText();
		initDrawableResource();
		initTextSize();
		initLayoutParams();
	}

	private void initColor() {
		mColorIndicator = MireZaSDKApp.getContext().getResources()
				.getColor(R.color.download_progress_indicator);
	}

	/**
	 * Reads the given attributes with no default style attribute and no default style resource
	 * (both 0).
	 */
	protected TypedArray getTypedArray(Context context, AttributeSet attrs,
			int[] attr) {
		return context.obtainStyledAttributes(attrs, attr, 0, 0);
	}

	private void initText() {
		mTextMap.put(ViewDownloadState.DOWNLOAD_READY, "");
		mTextMap.put(ViewDownloadState.INSTALLED_UPDATE_READY, "");
		mTextMap.put(ViewDownloadState.PROGRESS_CHECK, "");
		mTextMap.put(ViewDownloadState.PROGRESS_DOWNLOAD, "");
		mTextMap.put(ViewDownloadState.INSTALLED, "");
	}

	private void initContentDescriptorText() {
		mContentDescriptionMap.put(ViewDownloadState.DOWNLOAD_READY,
				R.string.download);
		mContentDescriptionMap.put(ViewDownloadState.INSTALLED_UPDATE_READY,
				R.string.update);
		mContentDescriptionMap.put(ViewDownloadState.PROGRESS_CHECK,
				R.string.cancel);
		mContentDescriptionMap.put(ViewDownloadState.PROGRESS_DOWNLOAD,
				R.string.cancel);
		mContentDescriptionMap.put(ViewDownloadState.INSTALLED, -1);
	}

	private void initDrawableResource() {
		mDrawableMap.put(ViewDownloadState.DOWNLOAD_READY,
				R.drawable.download_button_ripple);
		mDrawableMap.put(ViewDownloadState.INSTALLED_UPDATE_READY,
				R.drawable.update_button_ripple);
		mDrawableMap.put(ViewDownloadState.PROGRESS_CHECK,
				R.drawable.tw_ic_downloading_api_mtrl);
		mDrawableMap.put(ViewDownloadState.PROGRESS_DOWNLOAD,
				R.drawable.tw_ic_downloading_api_mtrl);
		mDrawableMap.put(ViewDownloadState.INSTALLED, null);
	}

	private void initTextSize() {
		mTextSizeMap.put(
				ViewDownloadState.DOWNLOAD_READY,
				MireZaSDKApp.getContext().getResources()
						.getDimension(R.dimen.update_button_text_size));
		mTextSizeMap.put(
				ViewDownloadState.INSTALLED_UPDATE_READY,
				MireZaSDKApp.getContext().getResources()
						.getDimension(R.dimen.update_button_text_size));
		mTextSizeMap.put(
				ViewDownloadState.PROGRESS_CHECK,
				MireZaSDKApp.getContext().getResources()
						.getDimension(R.dimen.update_button_text_size));
		mTextSizeMap.put(
				ViewDownloadState.PROGRESS_DOWNLOAD,
				MireZaSDKApp.getContext().getResources()
						.getDimension(R.dimen.update_button_text_size));
		mTextSizeMap.put(ViewDownloadState.INSTALLED, null);
	}

	private void initLayoutParams() {
		int imgBtnSize = (int) MireZaSDKApp.getContext().getResources()
				.getDimension(R.dimen.manage_list_img_btn_size);

		mTextParamWidth.put(ViewDownloadState.DOWNLOAD_READY, imgBtnSize);
		mTextParamWidth
				.put(ViewDownloadState.INSTALLED_UPDATE_READY, imgBtnSize);
		mTextParamWidth.put(ViewDownloadState.PROGRESS_CHECK, imgBtnSize);
		mTextParamWidth.put(ViewDownloadState.PROGRESS_DOWNLOAD, imgBtnSize);
		mTextParamWidth.put(ViewDownloadState.INSTALLED, null);

		mTextParamHeight.put(ViewDownloadState.DOWNLOAD_READY, imgBtnSize);
		mTextParamHeight.put(ViewDownloadState.INSTALLED_UPDATE_READY,
				imgBtnSize);
		mTextParamHeight.put(ViewDownloadState.PROGRESS_CHECK, imgBtnSize);
		mTextParamHeight.put(ViewDownloadState.PROGRESS_DOWNLOAD, imgBtnSize);
		mTextParamHeight.put(ViewDownloadState.INSTALLED, null);
	}

	public ViewDownloadState getViewState() {
		return mState;
	}

	public void setState(ViewDownloadState state, boolean isVisibleDeleteButton) {
		mState = state;
		mIsVisibleDeleteButton = isVisibleDeleteButton;
		notifyState();
	}

	/**
	 * Only calls invalidate; the new value appears only while the state is PROGRESS_DOWNLOAD.
	 */
	public void setProgress(int progress) {
		mProgressRate = progress;
		invalidate();
	}

	/**
	 * Does not redraw; the new maximum is used the next time drawProgress runs.
	 */
	public void setMaxProgressValue(int maxProgressValue) {
		mMaxProgressValue = maxProgressValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Calling invalidate after each spinner frame asks for another onDraw, so the view keeps
		// redrawing as long as the state stays PROGRESS_CHECK.
		if (mState == ViewDownloadState.PROGRESS_CHECK) {
			drawIndeterminateProgress(canvas);
			invalidate();
		} else if (mState == ViewDownloadState.PROGRESS_DOWNLOAD) {
			// A negative progress value leaves only the background, with no arc.
			if(mProgressRate >= 0){
				drawProgress(canvas);
			}
		}
	}

	/**
	 * The first call only creates, sizes and starts the animated drawable, and drawing begins on
	 * the next frame. The padding centres a square of side getHeight() horizontally: width 120 and
	 * height 80 give padding 20 and bounds from x=20 to x=100.
	 */
	private void drawIndeterminateProgress(Canvas canvas) {
		if (mAnimatedDrawable == null) {
			int padding = (getWidth() - getHeight()) / 2;
			mAnimatedDrawable = new CircularAnimatedDrawable(mColorIndicator,
					mStrokeWidth);
			mAnimatedDrawable.setBounds(padding, 0, getWidth() - padding,
					getHeight());
			mAnimatedDrawable.setCallback(this);
			mAnimatedDrawable.start();
		} else {
			mAnimatedDrawable.draw(canvas);
		}
	}

	private void drawProgress(Canvas canvas) {
		// Resets the background to this state's drawable on every frame.
		setBackgroundResource(mDrawableMap.get(mState).intValue());
		if (mProgressDrawable == null) {
			int padding = (getWidth() - getHeight()) / 2;
			mProgressDrawable = new CircularProgressDrawable(getHeight(),
					mStrokeWidth, mColorIndicator);
			mProgressDrawable.setBounds(padding, 0, padding, 0);
		}

		// The fraction of the full circle is progress over maximum: max 100 and progress 25 give
		// 360/100*25 = 90 degrees, a quarter arc.
		float sweepAngle = 360f / mMaxProgressValue * mProgressRate;

		mProgressDrawable.setSweepAngle(sweepAngle);
		mProgressDrawable.draw(canvas);
	}

	private void notifyState() {

		// For any other state, every map lookup below must find a non-null value for that state,
		// or unboxing it throws.
		if (mState == ViewDownloadState.INSTALLED || mIsVisibleDeleteButton) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			setText(mTextMap.get(mState));
			setTextColor(MireZaSDKApp.getContext().getResources()
					.getColor(R.color.update_button_text));
			setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mTextSizeMap.get(mState).floatValue());
			setBackgroundResource(mDrawableMap.get(mState).intValue());
			setContentDescription(MireZaSDKApp.getContext().getResources()
					.getString(mContentDescriptionMap.get(mState).intValue()));

			// getLayoutParams returns null until the view is attached to a parent or given params,
			// so this branch needs them to exist.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = mTextParamWidth.get(mState).intValue();
			params.height = mTextParamHeight.get(mState).intValue();
			setLayoutParams(params);
		}
	}
}
