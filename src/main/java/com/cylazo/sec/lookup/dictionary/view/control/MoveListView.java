/*
 * A ListView whose rows can be dragged to a new position while change-order mode and the dragging
 * flag are both on. On touch down the row under the finger is copied into a floating MoveDrawable
 * and the real row is hidden. Each move clamps that image to bounds from adjustScrollBounds, finds
 * the row under the image centre and slides neighbouring rows with MoveAnimation to open a gap,
 * and near an edge it posts a self-repeating scroll runnable. On release the image animates into
 * its slot, the listener receives the source and final positions, and new drags are refused for
 * 320 ms.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MoveListView extends ListView implements AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, AbsListView.RecyclerListener, View.OnDragListener {
	/**
	 * startDrag runs on every ACTION_DOWN handled in drag mode, before the hit test, so it also
	 * fires when the touch misses every row; endDrag runs at the end of the drop animation.
	 */
	public interface OnDragListener{
		void startDrag();

		void endDrag();
	}
	/**
	 * Called only when the drop ends inside 0..getCount()-1 at a position other than the source;
	 * this view never changes adapter data itself.
	 */
	public interface OnMoveListener {
		void onOrderChanged(int srcPos, int targetPos);
	}

	private OnMoveListener mOnMoveListener;
	private OnDragListener mDragListener;

	private MoveDrawable mDragDrawable;
	private int mItemHeight;
	private int mItemWidth;
	private int mOffsetYInDraggingItem;
	private int mOffsetXInDraggingItem;
	/**
	 * -1 means no limit; the getters then report 0 and getCount() instead.
	 */
	private int mUpperMoveBoundPos = -1;
	private int mLowerMoveBoundPos = -1;
	private int mUpperBound;
	private int mLowerBound;
	/**
	 * True from a drop until the handler message arrives 320 ms later; meanwhile onTouchEvent
	 * hands events to the ListView and setDragging(true) is ignored.
	 */
	private boolean mUpdateWaiting = false;
	private int mDragPos; // current position of the dragged item
	/**
	 * Static, so this field and mMovingView are shared by every MoveListView instance.
	 */
	private static int mSrcDragPos; // where was the dragged item originally
	private static View mMovingView;
	private int mDragY;

	private boolean mChangeOrderMode;
	private boolean mDragging;

	public MoveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getUpperMoveBoundPos() {
		return mUpperMoveBoundPos == -1 ? 0 : mUpperMoveBoundPos;
	}

	public int getLowerMoveBoundPos() {
		return mLowerMoveBoundPos == -1 ? getCount() : mLowerMoveBoundPos;
	}

	private int mUpperTouchLimit = -100;
	private int mLowerTouchLimit = 2300;
	/**
	 * Unselected snapshot of the picked row and the image's last bounds; restoreDrawable swaps
	 * them back in before the drop animation.
	 */
	private Bitmap mDragItemBackup = null;
	private Rect mDragRectBackup = null;
	/**
	 * Set when processMove starts autoscroll; while set, moves clamped at a bound return early so
	 * the image stays still.
	 */
	private boolean mScrolling = false;
	/**
	 * Set by forceStopDragging; the rest of the gesture is swallowed until UP or CANCEL clears it.
	 */
	private boolean mIsForceStopDragging = false;

	/**
	 * Clears the post-drop wait; removeMessages also drops any queued duplicates of the same
	 * message.
	 */
	private Handler mWaitHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mWaitHandler.removeMessages(msg.what);
			mUpdateWaiting = false;
			return false;
		}
	});

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// After a forced stop the finger is still down, so remaining events are consumed instead
		// of scrolling the list.
		if(mIsForceStopDragging){
			if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
				mIsForceStopDragging = false;
			}
			return true;
		}
		// mDragging must already be true before ACTION_DOWN arrives; otherwise touches get normal
		// ListView handling.
		if(isChangeOrderMode() && mDragging && !mUpdateWaiting) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if(mDragListener != null)	mDragListener.startDrag();

				final int eventX = (int) e.getX();
				final int eventY = (int) e.getY();
				// pointToPosition gives -1 off any row; returning false leaves the gesture
				// unconsumed.
				int itemNum = pointToPosition(eventX, eventY);
				if (itemNum <= -1) {
					return false;
				}

				// Child index is the adapter position minus the first visible position.
				final View selectedView = getChildAt(itemNum - getFirstVisiblePosition());

				// These sizes drive the image bounds, clamping, hit testing and scroll thresholds.
				setItemSize(selectedView.getWidth(), selectedView.getHeight());

				setDragging(true);

				// Finger offset inside the row, e.g. a touch at y 250 on a row whose top is 200
				// gives 50, so the image top follows eventY - 50.
				final int offsetX = eventX - selectedView.getLeft();
				final int offsetY = eventY - selectedView.getTop();
				setOffsetInDraggingItem(offsetX, offsetY);

				// This first snapshot is taken unselected and kept for the drop; the second, taken
				// after setSelected(true), shows the selected look while dragging.
				selectedView.setDrawingCacheEnabled(true);
				mDragItemBackup = Bitmap.createBitmap(selectedView.getDrawingCache());

				selectedView.setSelected(true);
				selectedView.buildDrawingCache(true);
				doAnimationForDrag(Bitmap.createBitmap(selectedView.getDrawingCache()), eventX, eventY);

				selectedView.setSelected(false);
				selectedView.setDrawingCacheEnabled(false);
				// Only the floating image shows the row now; clearChildViewsAnimation makes it
				// visible again.
				selectedView.setVisibility(View.INVISIBLE);

				setSrcDragPos(itemNum);
				setDragPos(itemNum);
				// Bounds depend on which rows are visible, so they are computed after the drag
				// state is set.
				adjustScrollBounds();
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mDragDrawable != null) {
					adjustScrollBounds();

					final int eventX = (int) e.getX();
					int eventY = (int) e.getY();

					// clamp the dragged item to the movable range
					if (getFirstVisiblePosition() < getUpperMoveBoundPos() && eventY - mOffsetYInDraggingItem <= mUpperBound) {
						if (mScrolling) {
							return true;
						}
						eventY = mUpperBound + mOffsetYInDraggingItem;
					} else if (getFirstVisiblePosition() == 0 && eventY - mOffsetYInDraggingItem <= mUpperBound) {
						if (isShownTopOfFirstItem()) {
							if (mScrolling) {
								return true;
							}
							eventY = mUpperBound + mOffsetYInDraggingItem;
						}
					} else if (getLastVisiblePosition() > getLowerMoveBoundPos() && mItemHeight - mOffsetYInDraggingItem + eventY >= mLowerBound) {
						if (mScrolling) {
							return true;
						}
						eventY = mLowerBound - (mItemHeight - mOffsetYInDraggingItem);
					} else if (getLastVisiblePosition() == getCount() - 1 && mItemHeight - mOffsetYInDraggingItem + eventY >= mLowerBound) {
						if (isShownBottomOfLastItem()) {
							if (mScrolling) {
								return true;
							}
							// Here the image may pass the last row by half a row: bound 1000,
							// height 100, offset 30 give eventY 980, image 950..1050.
							eventY = mLowerBound - (mItemHeight - mOffsetYInDraggingItem) + mItemHeight / 2;
						}
					}
					return processMove(eventX, eventY);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragDrawable != null) {
					// The 320 ms wait outlasts the 300 ms drop animation, so no new drag starts
					// mid-drop.
					mUpdateWaiting = true;
					mWaitHandler.sendEmptyMessageDelayed(0, 320);
					doAnimationForDrop();
				}
				break;
			}
			return true;
		}else{
			return super.onTouchEvent(e);
		}
	}

	/**
	 * Returns true even when the image centre is over no row, which ignores that move without
	 * redrawing the image.
	 */
	private boolean processMove(final int eventX, final int eventY) {
		final int itemNum = getItemForPosition(eventX, eventY);
		if (itemNum < 0) {
			return true;
		}

		mScrolling = false;
		dragDrawable(eventX, eventY);
		// mDragY is the finger y, not the image top; doScroll compares it with the bounds.
		mDragY = eventY;
		doAnimationForUpdate(itemNum);

		// No autoscroll while the image is still over its source row.
		if (mSrcDragPos != itemNum && (mDragY < mUpperBound || mDragY > mLowerBound)) {
			mScrolling = true;
			scroll();
		}
		return true;
	}

	/**
	 * True when the first child's bottom is at least one dragged-row height below 0, e.g. bottom
	 * 100 with height 100; this assumes rows as tall as the dragged one.
	 */
	private boolean isShownTopOfFirstItem() {
		if (getChildAt(0).getBottom() - mItemHeight >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Mirror test: the last child's top plus one row height fits inside the view height.
	 */
	private boolean isShownBottomOfLastItem() {
		if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop() + mItemHeight <= getHeight()) {
			return true;
		} else {
			return false;
		}
	}

	public void setItemSize(int width, int height) {
		mItemWidth = width;
		mItemHeight = height;
	}

	/**
	 * Restricts dropping to adapter positions upper..lower; pass -1 for no limit.
	 */
	public void setMoveBoundPos(int upper, int lower) {
		mUpperMoveBoundPos = upper;
		mLowerMoveBoundPos = lower;
	}

	/**
	 * Turning dragging on is refused during the post-drop wait; turning it off always succeeds.
	 */
	public void setDragging(boolean dragging) {
		if (dragging == true && mUpdateWaiting) {
			return;
		}

		this.mDragging = dragging;
	}

	public boolean isDragging() {
		return this.mDragging;
	}

	/**
	 * The view stays unclickable until the drop animation ends, which re-enables it and clears the
	 * static reference.
	 */
	public void setMovingView(View movingView) {
		mMovingView = movingView;
		mMovingView.setClickable(false);
	}

	public static void setSrcDragPos(int srcDragPost) {
		mSrcDragPos = srcDragPost;
	}

	/**
	 * Reports -1 whenever no drag is active.
	 */
	public int getSrcDragPos() {
		if(!isDragging()){
			return -1;
		}
		return mSrcDragPos;
	}

	public void setDragPos(int dragPos) {
		mDragPos = dragPos;
	}

	public void setOffsetInDraggingItem(int x, int y) {
		mOffsetXInDraggingItem = x;
		mOffsetYInDraggingItem = y;
	}

	private void adjustScrollBounds() {
		// By default the bounds sit half a row inside the list. A height of 1000 with rows of 100
		// gives upper 50 and lower 950.
		mUpperBound = mItemHeight / 2;
		mLowerBound = getHeight() - mItemHeight / 2;

		if (getFirstVisiblePosition() < getUpperMoveBoundPos()) {// upperbound이하 item이 보여진다면,
			// The bound row must be a visible child here, so the image cannot rise above the first
			// movable row.
			mUpperBound = getChildAt(getUpperMoveBoundPos() - getFirstVisiblePosition()).getTop();
		} else if (getFirstVisiblePosition() == 0 && isShownTopOfFirstItem()) {
			mUpperBound = getChildAt(0).getTop();
		}

		// With no lower limit set, getLowerMoveBoundPos is getCount(), so only the else-if branch
		// can apply.
		if (getLastVisiblePosition() > getLowerMoveBoundPos()) {
			mLowerBound = getChildAt(getLowerMoveBoundPos() - getFirstVisiblePosition()).getBottom();
		} else if (getLastVisiblePosition() == getCount() - 1 && isShownBottomOfLastItem()) {
			mLowerBound = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom();
		}

	}

	/**
	 * Tests the image centre, not the finger: finger y 420, offset 30, height 100 give 440, which
	 * falls in a child spanning 400..500.
	 */
	private int getItemForPosition(int x, int y) {

		x = x - mOffsetXInDraggingItem + mItemWidth / 2;
		y = y - mOffsetYInDraggingItem + mItemHeight / 2;

		int i = 0;
		for (; i < getChildCount(); i++) {
			View item = getChildAt(i);
			Rect rect = new Rect();

			item.getHitRect(rect);
			// Widening each hit rect by 10000 on both sides makes the match depend on y alone.
			rect.right += 10000;
			rect.left -= 10000;

			if (rect.contains(x, y))
				break;
		}

		if (i >= getChildCount()) {
			return -1;
		} else {
			return i + getFirstVisiblePosition();
		}
	}

	/**
	 * Walks mDragPos one row at a time toward position, so each row passed gets its own slide
	 * animation.
	 */
	private void doAnimationForUpdate(int position) {
		if (mDragPos < position) {
			while (mDragPos < position) {
				if (position < getCount()) {
					int src = mDragPos;
					++mDragPos;

					doAnimationForMove(src, position);
				}
			}
		}

		if (mDragPos > position) {
			while (mDragPos > position) {
				int src = mDragPos;
				--mDragPos;

				doAnimationForMove(src, position);
			}
		}
	}

	/**
	 * Removing first keeps at most one scroll runnable pending.
	 */
	private void scroll() {
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	/**
	 * Runs after mDragPos has stepped; the branch depends on which side of the source the image is
	 * and the step direction. Moving away from the source slides the row at the new position one
	 * slot toward the source, e.g. with 100-pixel rows it goes 0 to -100; moving back returns the
	 * earlier-shifted row to 0, reversing its slide if still running.
	 */
	private void doAnimationForMove(int src, int target) {

		Animation anim = null;

		if (mSrcDragPos >= mDragPos && src < target) {
			if (!reverseAnimation(mDragPos - 1)) {
				anim = createAnimation(getLeft(mDragPos) - getLeft(mDragPos - 1), 0, getTop(mDragPos) - getTop(mDragPos - 1), 0);
				startAnimationByPosition(mDragPos - 1, anim);
			}
		} else if (mSrcDragPos < mDragPos && src < target) {
			if (!reverseAnimation(mDragPos)) {
				anim = createAnimation(0, getLeft(mDragPos - 1) - getLeft(mDragPos), 0, getTop(mDragPos - 1) - getTop(mDragPos));
				startAnimationByPosition(mDragPos, anim);
			}
		} else if (mSrcDragPos <= mDragPos && src > target) {
			if (!reverseAnimation(mDragPos + 1)) {
				anim = createAnimation(getLeft(mDragPos) - getLeft(mDragPos + 1), 0, getTop(mDragPos) - getTop(mDragPos + 1), 0);
				startAnimationByPosition(mDragPos + 1, anim);
			}
		} else {
			anim = createAnimation(0, getLeft(mDragPos + 1) - getLeft(mDragPos), 0, getTop(mDragPos + 1) - getTop(mDragPos));
			startAnimationByPosition(mDragPos, anim);
		}
	}

	private static final int DROP_DURATION = 300;

	/**
	 * Slides the image from where it is to the top of row mDragPos, e.g. image top 430 and slot
	 * top 400 give -30; a forced stop uses from = to, so the image jumps without sliding.
	 */
	private void doAnimationForDrop() {
		if (mDragDrawable == null)
			return;
		restoreDrawable();
		int deltaHeight = 0;
		MoveAnimation anim = null;
		int top = getTop(mDragPos);
		int dragDrawableTop = mDragDrawable.getProxy().getBounds().top;
		// getTop gives -1 when the slot row is off screen.
		deltaHeight = top - dragDrawableTop;
		Rect bounds = mDragDrawable.getProxy().getBounds();
		if (mIsForceStopDragging) {
			if (mDragY < mUpperBound) {
				mDragY = mDragDrawable.getProxy().getBounds().top;
			} else {
				mDragY = mDragDrawable.getProxy().getBounds().bottom;
			}
			anim = new MoveAnimation(0, 0, deltaHeight, deltaHeight);
		} else {
			anim = new MoveAnimation(0, 0, 0, deltaHeight);
		}
		anim.setDuration(DROP_DURATION);
		anim.setFillAfter(false);
		anim.setScale(1.0f, 1.0f, 1.0f, 1.0f);
		anim.setPivot(bounds.centerX(), bounds.centerY());
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Clearing mDragDrawable stops dispatchDraw from drawing the image; after a reorder
			// the rows keep their fill-after shifts unless the adapter reports a change, which the
			// observer from setAdapter answers by clearing them.
			@Override
			public void onAnimationEnd(Animation animation) {
				mDragDrawable = null;
				if (mOnMoveListener != null && mDragPos >= 0 && mDragPos < getCount() && mSrcDragPos != mDragPos) {
					mOnMoveListener.onOrderChanged(mSrcDragPos, mDragPos);
				}else{
					clearChildViewsAnimation();
				}
				if (mMovingView != null){
					mMovingView.setClickable(true);
					mMovingView = null;
				}
				mSrcDragPos = -1;
				if(mDragListener != null)	mDragListener.endDrag();
				setDragging(false);
			}
		});
		mDragDrawable.setAnimation(anim);
		anim.startNow();
		invalidate();
	}

	/**
	 * Returns -1 when the position has no child view on screen.
	 */
	private int getTop(int position) {
		int index = position - getFirstVisiblePosition();

		if (getChildAt(index) == null) {
			return -1;
		}

		return getChildAt(index).getTop();
	}

	/**
	 * Puts back the unselected snapshot at the last bounds and re-centres the pivot, so the drop
	 * shows the row's normal look.
	 */
	private void restoreDrawable() {
		if (mDragItemBackup == null || mDragRectBackup == null)
			return;
		mDragDrawable.setProxy(new BitmapDrawable(getResources(), mDragItemBackup));
		mDragDrawable.getProxy().setBounds(mDragRectBackup);
		MoveAnimation anim = (MoveAnimation) mDragDrawable.getAnimation();
		anim.setPivot(mDragRectBackup.centerX(), mDragRectBackup.centerY());
		invalidate();
	}

	private void dragDrawable(int eventX, int eventY) {
		// Left is fixed at 0, so the image moves only vertically whatever the finger x.
		int top = eventY - mOffsetYInDraggingItem;
		int left = 0;
		Rect bounds = new Rect(left, top, left + mItemWidth, top + mItemHeight);
		mDragDrawable.getProxy().setBounds(bounds);
		MoveAnimation anim = (MoveAnimation) mDragDrawable.getAnimation();
		anim.setPivot(bounds.centerX(), bounds.centerY());
		mDragRectBackup = bounds;
		invalidate();
	}

	/**
	 * Always 0, which makes every x delta passed to createAnimation zero.
	 */
	private int getLeft(int position) {
		return 0;
	}

	private Animation createAnimation(int fromX, int toX, int fromY, int toY) {
		return new MoveAnimation(fromX, toX, fromY, toY);
	}

	/**
	 * Rows not currently on screen are skipped.
	 */
	private void startAnimationByPosition(int position, Animation animation) {
		int index = position - getFirstVisiblePosition();

		View view = getChildAt(index);

		if (view != null) {
			view.startAnimation(animation);
		}
	}

	public void setOnMoveListener(OnMoveListener listener) {
		mOnMoveListener = listener;
	}

	public void setDragListener(OnDragListener listener) {
		mDragListener = listener;
	}

	/**
	 * Stretches the image vertically to 1.1 over 100 ms with fill after, pivoting on its centre;
	 * the end listener then restarts it at scale 1.
	 */
	private void doAnimationForDrag(Bitmap bitmap, int eventX, int eventY) {
		int left = eventX - mOffsetXInDraggingItem;
		int top = eventY - mOffsetYInDraggingItem;
		final Rect bounds = new Rect(left, top, left + mItemWidth, top + mItemHeight);
		mDragDrawable = new MoveDrawable(new BitmapDrawable(getResources(), bitmap));
		mDragDrawable.getProxy().setBounds(bounds);
		mDragRectBackup = bounds;
		final MoveAnimation anim = new MoveAnimation(0, 0, 0, 0);
		anim.setScale(1.0f, 1.0f, 1.0f, 1.1f);
		anim.setPivot(bounds.centerX(), bounds.centerY());
		anim.setDuration(100);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// keep the picked-up item at normal scale after the initial stretch
				anim.setScale(1.0f, 1.0f, 1.0f, 1.0f);
				anim.startNow();
				invalidate(bounds);
			}
		});
		mDragDrawable.setAnimation(anim);
		anim.startNow();
		invalidate(bounds);
	}

	/**
	 * Both callbacks return false, so long clicks and drag events stay unhandled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public boolean onDrag(View view, DragEvent event) {
		return false;
	}

	/**
	 * Animation that combines a translation, a scale around a pivot and an alpha fade, defaulting
	 * to 300 ms with fill after. applyTransformation never reads the view size, so init passes
	 * fixed sizes to initialize.
	 */
	private static class MoveAnimation extends Animation {
		private long mDuration = 300;
		private float mFromScaleX = 1.0f;
		private float mToScaleX = 1.0f;
		private float mFromScaleY = 1.0f;
		private float mToScaleY = 1.0f;

		private float mPivotX = 0;
		private float mPivotY = 0;
		private float mFromAlpha = 1.0f;
		private float mToAlpha = 1.0f;

		private float mFromXDelta;
		private float mToXDelta;
		private float mFromYDelta;
		private float mToYDelta;

		public MoveAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
			this.mFromXDelta = fromXDelta;
			this.mToXDelta = toXDelta;
			this.mFromYDelta = fromYDelta;
			this.mToYDelta = toYDelta;

			init();
		}

		private final void init() {
			setDuration(mDuration);
			setFillAfter(true);
			initialize(10, 10, 10, 10);
		}

		public void setFillAfter(boolean fill) {
			super.setFillAfter(fill);
		}

		public void setScale(float fromX, float toX, float fromY, float toY) {
			mFromScaleX = fromX;
			mToScaleX = toX;
			mFromScaleY = fromY;
			mToScaleY = toY;
		}

		public void setPivot(float x, float y) {
			mPivotX = x;
			mPivotY = y;
		}

		public void setAlpha(float fromAlpha, float toAlpha) {
			mFromAlpha = fromAlpha;
			mToAlpha = toAlpha;
		}

		/**
		 * Keeps a local copy in addition to the Animation's own duration.
		 */
		public void setDuration(long duration) {
			this.mDuration = duration;
			super.setDuration(duration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation tmpTransformation) {
			float x = mFromXDelta;
			float y = mFromYDelta;
			tmpTransformation.clear();
			Transformation temp = new Transformation();

			if (mFromXDelta != mToXDelta) {
				x = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
			}
			if (mFromYDelta != mToYDelta) {
				y = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
			}
			if (Float.compare(x, y) != 0) {
				final Matrix m = temp.getMatrix();
				m.setTranslate(x, y);
				tmpTransformation.compose(temp);
				temp.clear();
			}

			float scaleX = 1.0f;
			float scaleY = 1.0f;
			if (mFromScaleX != 1.0f || mToScaleX != 1.0f) {
				scaleX = mFromScaleX + ((mToScaleX - mFromScaleX) * interpolatedTime);
			}
			if (mFromScaleY != 1.0f || mToScaleY != 1.0f) {
				scaleY = mFromScaleY + ((mToScaleY - mFromScaleY) * interpolatedTime);
			}
			if (scaleX != 1.0f || scaleY != 1.0f) {
				final float[] values = new float[9];
				tmpTransformation.getMatrix().getValues(values);
				// The pivot is shifted by the translation already composed, so scaling centres on
				// the moved image, e.g. pivot y 450 with translation -30 scales about y 420.
				if (mPivotX == 0 && mPivotY == 0) {
					temp.getMatrix().setScale(scaleX, scaleY, 0, 0);
				} else {
					x = mPivotX + values[Matrix.MTRANS_X];
					y = mPivotY + values[Matrix.MTRANS_Y];
					temp.getMatrix().setScale(scaleX, scaleY, x, y);
				}
				tmpTransformation.compose(temp);
				temp.clear();
			}

			float alpha = 1.0f;
			if (mFromAlpha != 1.0f || mToAlpha != 1.0f) {
				alpha = mFromAlpha + ((mToAlpha - mFromAlpha) * interpolatedTime);
				temp.setAlpha(alpha);
				tmpTransformation.compose(temp);
			}
		}

		/**
		 * Swaps each start and end delta so the animation runs backwards.
		 */
		private void swapMoveXY() {
			float tempX = mFromXDelta;
			float tempY = mFromYDelta;

			mFromXDelta = mToXDelta;
			mToXDelta = tempX;
			mFromYDelta = mToYDelta;
			mToYDelta = tempY;
		}

		public void reverseAnimation() {
			// reverse animation
			long now = SystemClock.uptimeMillis();
			long newTime = 0;

			// Resetting the start time keeps the position continuous: 300 ms, 100 ms elapsed,
			// leaves 200 ms, and starting 200 ms ago on swapped ends shows the same point. -1
			// restarts on the next frame.
			long remainingTime = getDuration() - (now - getStartTime());
			this.swapMoveXY();
			if (hasEnded() == false) {
				newTime = now - remainingTime;
				setStartTime(newTime);
			} else {
				setStartTime(-1);
			}
		}
	}

	/**
	 * Returns true only after reversing a running animation on that row; false when the row is off
	 * screen, has no animation or it has finished, so the caller starts a new one.
	 */
	private boolean reverseAnimation(int position) {
		int index = position - getFirstVisiblePosition();

		if (getChildAt(index) == null) {
			return false;
		}

		Animation anim = getChildAt(index).getAnimation();
		if (anim == null) {
			return false;
		}
		boolean reversed = false;
		if (anim.hasStarted() && !anim.hasEnded()) {
			((MoveAnimation) anim).reverseAnimation();
			reversed = true;
		}
		return reversed;
	}

	/**
	 * Scrolls 12 pixels per run when the finger is over a quarter row past a bound, else 4; with
	 * bound 950 and 100-pixel rows, 980 gives 12 and 960 gives 4.
	 */
	private boolean doScroll() {
		int scrolledY = 0;
		int lastVisiblePos = getLastVisiblePosition();
		int firstVisiblePos = getFirstVisiblePosition();
		boolean isAnimNeed = false;

		if (mDragY > mLowerBound) {
			if (mDragY > mLowerBound + mItemHeight / 4) {
				scrolledY = 12;
			} else {
				scrolledY = 4;
			}
			scrollListBy(scrolledY);

			lastVisiblePos = getLastVisiblePosition();
			if (isDraggingDownOutOfRange()) {
				forceStopDragging();
			} else {
				doAnimationForUpdate(lastVisiblePos);
				isAnimNeed = true;
				mIsForceStopDragging = false;
			}
		} else if (mDragY < mUpperBound) {
			// At the very top no scroll happens, and returning false stops the runnable.
			if (isScrollUpOutOfRange()) {
				return false;
			}
			if (mDragY < mUpperBound - mItemHeight / 4) {
				scrolledY = -12;
			} else {
				scrolledY = -4;
			}
			scrollListBy(scrolledY);

			firstVisiblePos = getFirstVisiblePosition();
			if (isDraggingUpOutOfRange()) {
				forceStopDragging();
			} else {
				doAnimationForUpdate(firstVisiblePos);
				isAnimNeed = true;
				mIsForceStopDragging = false;
			}
		}
		// Rows are rebuilt while scrolling, so any child showing the source position is hidden
		// again and its animation cleared.
		lastVisiblePos = getLastVisiblePosition();
		firstVisiblePos = getFirstVisiblePosition();
		for (int childIndex = 0; childIndex < lastVisiblePos - firstVisiblePos; childIndex++) {
			if (mSrcDragPos == childIndex + firstVisiblePos) {
				final View v = getChildAt(childIndex);
				v.clearAnimation();
				v.setVisibility(View.INVISIBLE);
			}
		}

		adjustScrollBounds();
		// True keeps mScrollRunnable reposting itself while dragging continues.
		return isAnimNeed;
	}

	/**
	 * Mirrors the upper-bound conditions of adjustScrollBounds: the bound row or the full first
	 * row has come into view.
	 */
	private boolean isDraggingUpOutOfRange() {
		int firstVisiblePos = getFirstVisiblePosition();

		if (firstVisiblePos < getUpperMoveBoundPos()) {
			return true;
		} else if (firstVisiblePos == 0 && isShownTopOfFirstItem()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the first row's top is already at or below the list's top padding.
	 */
	private boolean isScrollUpOutOfRange() {
		int firstVisiblePos = getFirstVisiblePosition();

		if (firstVisiblePos == 0) {
			final View firstItem = getChildAt(0);
			final int top = firstItem.getTop();
			if (top >= getListPaddingTop()) {
				return true;
			}
		}
		return false;
	}

	private boolean isDraggingDownOutOfRange() {
		int lastVisiblePos = getLastVisiblePosition();
		if (lastVisiblePos > getLowerMoveBoundPos()) {
			return true;
		} else if (lastVisiblePos == getCount() - 1 && isShownBottomOfLastItem()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The flag is set before the drop so doAnimationForDrop uses its jump variant and the rest of
	 * the gesture is swallowed.
	 */
	private void forceStopDragging() {
		mIsForceStopDragging = true;
		doAnimationForDrop();
	}

	/**
	 * Makes every child visible and removes fill-after transforms, undoing the hidden source row
	 * and the shifted rows.
	 */
	private void clearChildViewsAnimation() {
		final int childViewCount = getChildCount();
		for (int i = 0; i < childViewCount; i++) {
			final View childView = getChildAt(i);
			childView.setVisibility(VISIBLE);
			childView.clearAnimation();
		}
	}

	@Override
	public void onMovedToScrapHeap(View view) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void setChangeOrderMode(boolean ischangeMode){
		mChangeOrderMode = ischangeMode;
	}

	public boolean isChangeOrderMode(){
		return mChangeOrderMode;
	}

	public boolean isChangeOrderDragging(){
		return mChangeOrderMode && mDragging;
	}

	/**
	 * The floating image is drawn over the children, and the view keeps invalidating while its
	 * animation runs so frames keep coming.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragDrawable != null) {
			mDragDrawable.draw(canvas);
			if (mDragDrawable != null && mDragDrawable.hasStarted() && !mDragDrawable.hasEnded()) {
				invalidate();
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is ignored, so the current adapter cannot be removed through this method.
		if(adapter == null)
			return;

		super.setAdapter(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				clearChildViewsAnimation();
				super.onChanged();
			}

			@Override
			public void onInvalidated() {
				clearChildViewsAnimation();
				super.onInvalidated();
			}
		});
	}

	/**
	 * Repeats doScroll once per posted run until it reports no more scrolling or dragging ends.
	 */
	private final Runnable mScrollRunnable = new Runnable() {

		public void run() {
			boolean isAnimNeed = doScroll();
			if (isAnimNeed && isDragging()) {
				scroll();
			}
		}
	};

	@Override
	protected int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
}
