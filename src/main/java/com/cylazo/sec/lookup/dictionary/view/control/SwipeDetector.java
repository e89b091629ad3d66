/*
 * Turns touch events on a ListView into horizontal swipes on a single row. The owner installs it
 * as the list's touch listener, and each event goes to a GestureDetector whose listener records
 * the last recognised action in shared state. On a long enough horizontal fling that starts and
 * ends on the same row, it asks the callback to start swiping that row. After passing an event,
 * the owner reads the recorded action through the query methods.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;

public class SwipeDetector implements View.OnTouchListener {
	
	public static enum Action {
		LEFT_TO_RIGHT,
		RIGHT_TO_LEFT,
		TOP_TO_BOTTOM,
		BOTTOM_TO_TOP,
		None
	};
	
	/**
	 * The return value becomes the fling result and so the value onTouch returns for that event.
	 */
	public interface ListViewSwipeCallback {
		public boolean startSwipeListItem(ListView listView, int position);
	}
	
	public class CustomDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Each gesture starts from None, so an action from an earlier gesture never carries
			// into a new one.
			mSwipeDetected = Action.None;
			return super.onDown(e);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			mSwipeDetected = Action.None;
			super.onLongPress(e);
		}
		
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	        return false;
	    }
	    
	    @Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        if (e1 == null || e2 == null) {
	            return false;
	        }
			mSwipeDetected = Action.None;
			boolean result = super.onScroll(e1, e2, distanceX, distanceY);
			if(result) {
				if(distanceX < 0)
					mSwipeDetected = Action.BOTTOM_TO_TOP;
				else if(distanceX > 0)
					mSwipeDetected = Action.TOP_TO_BOTTOM;
			}
			return result;
		}
	    
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int index = -1;
			
	        if (e1 == null || e2 == null) {
	            return false;
	        }
	        
	        // Both x values are clamped into the list bounds before hit-testing, because
	        // pointToPosition gives -1 outside the list and a finger sliding past an edge would
	        // never match a row; the passed-in events themselves are modified.
	        e1.setLocation(getXPoint(mListView, e1.getX()), e1.getY());
	        e2.setLocation(getXPoint(mListView, e2.getX()), e2.getY());
	        
			index = mListView.pointToPosition((int) e1.getX(), (int) e1.getY());
	        // Both ends must hit the same row; if both miss, they match at -1 and the index checks
	        // below reject the fling.
	        if (index != mListView.pointToPosition((int) e2.getX(), (int) e2.getY())) {
	            return false;
	        }
	        
			// Distances are in pixels against 20 dp: at density 3 the threshold is 60 px, so a
			// fling from x 300 to 250 (50 px) is ignored, while 300 to 200 records RIGHT_TO_LEFT.
			if(e1.getX() - e2.getX() > mSwipeMinDistance) {
				if(index >= 0) {
					mSwipeDetected = Action.RIGHT_TO_LEFT;
					// The callback must be non-null once a fling hits a row.
					return mSwipeCallback.startSwipeListItem(mListView, index);
				}
			} else if(e2.getX() - e1.getX() > mSwipeMinDistance) {
				if(index >= 0) {
					mSwipeDetected = Action.LEFT_TO_RIGHT;
					return mSwipeCallback.startSwipeListItem(mListView, index);
				}
			}
			
	        return false;
		}
		
		/**
		 * Points left of the list become the checkbox start margin; points right of it become
		 * rect.right minus the end margin, e.g. right 1080 with a 48 px margin gives 1032. Points
		 * inside, or any point with a null list, come back unchanged.
		 */
		private float getXPoint(ListView listView, float x) {
            float result = x;
            Rect rect = null;

            if (listView != null) {
                rect = new Rect();
                listView.getDrawingRect(rect);

                if (rect.left > x)
                    result = MireZaSDKApp.getContext().getResources().getDimension(R.dimen.list_checkbox_marginStart);
                else if (rect.right < x) {
                    float margin_end = MireZaSDKApp.getContext().getResources().getDimension(R.dimen.reorder_list_image_marginEnd);

                    result = rect.right - margin_end;
                }
            }

            return result;
		}
	}
	
	/**
	 * 20 dp converted to pixels once, when the class is initialised.
	 */
	private static final int HORIZONTAL_MIN_DISTANCE = SystemInfo.dpToPx(20);
	private Action mSwipeDetected = Action.None;
	private GestureDetector mDetector = null;
	private ListViewSwipeCallback mSwipeCallback = null;
	private ListView mListView = null;
	private int mSwipeMinDistance = 0;
	private int mSwipeMinVelocity = 0;
	
	/**
	 * listView must be non-null, since onFling calls it without a check.
	 */
	public SwipeDetector(Context context, ListView listView, ListViewSwipeCallback callback) {
		mDetector = new GestureDetector(context, new CustomDetector());

		mSwipeCallback = callback;
		mListView = listView;
		mSwipeMinDistance = HORIZONTAL_MIN_DISTANCE;
		mSwipeMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}
	
	public boolean isSwipeDetected(){
		return mSwipeDetected != Action.None;
	}
	
	public boolean isSwipeLeftToRight() {
		return mSwipeDetected == Action.LEFT_TO_RIGHT;
	}
	
	public boolean isSwipeRightToLeft() {
		return mSwipeDetected == Action.RIGHT_TO_LEFT;
	}
	
	public boolean isSwipeTopToBottom() {
		return mSwipeDetected == Action.TOP_TO_BOTTOM;
	}
	
	public boolean isSwipeBottomToTop() {
		return mSwipeDetected == Action.BOTTOM_TO_TOP;
	}
	
	public Action getAction(){
		return mSwipeDetected;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns whatever the detector reports for this event; for a fling on a row, that is the
		// callback's answer.
		return  mDetector.onTouchEvent(event);
	}
}
