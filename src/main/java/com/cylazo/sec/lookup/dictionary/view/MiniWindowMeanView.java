/*
 * Shows dictionary meanings in a mini window as swipeable pages, one page per search entry, with
 * left and right arrows that appear briefly and then fade. updateUI clears the inner adapter,
 * loads the entries and their styled meaning text into it, notifies the pager, and then sets the
 * arrows for the selected position. Swiping runs the same arrow logic through the page-change
 * listener. Both arrows share one Handler, and each arrow update cancels both pending hide tasks,
 * so a new page change restarts the one-second timers.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylazo.sec.lookup.dictionary.CommonUtils.FontManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.view.base.MiniWindowView;

import java.util.ArrayList;

public class MiniWindowMeanView extends MiniWindowView
{
    private FrameLayout mLeftArrow = null;
    private FrameLayout mRightArrow = null;
    /**
     * Bound to the looper of the thread that builds this view, so the hide tasks run on that
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * In milliseconds, used both as the fade-out duration and as the delay before an arrow is set
     * to GONE, so the arrow disappears as its fade ends.
     */
    private static final int HIDE_ARROW_DELAY_TIME = 1000;

    private ViewPager mViewPager;
    private CircularViewPagerAdapter mPagerAdapter;

    /**
     * Hides the left arrow after the delay; passing GONE means updateUILeftArrow schedules nothing
     * further.
     */
    private Runnable mLeftArrowHideRunnable = new Runnable()
    {
        public void run()
        {
            updateUILeftArrow(View.GONE);
        }
    };

    private Runnable mRightArrowHideRunnable = new Runnable()
    {
        public void run()
        {
            updateUIRightArrow(View.GONE);
        }
    };

    public MiniWindowMeanView(Context context, LayoutInflater inflater, final MiniWindowCallback callback)
    {
        super(context, inflater, callback);

        // The pager lives inside the layout returned by getLayoutResourceID.
        mViewPager = getView().findViewById(R.id.mini_meaning_container);
        mPagerAdapter = new CircularViewPagerAdapter();

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            public void onPageScrollStateChanged(int pageState)
            {
            }

            // Called on every swipe, so arrow visibility follows the selected page.
            public void onPageSelected(int position)
            {
                // update arrows
                setVisibleArrows(mPagerAdapter.getCount(), position);
            }
        });

        mLeftArrow = getView().findViewById(R.id.mini_arrow_left);
        mRightArrow = getView().findViewById(R.id.mini_arrow_right);
    }

    @Override
    protected int getLayoutResourceID()
    {
        return R.layout.mini_mean_layout;
    }

    @Override
    public void updateUI(int db_type, ArrayList<SearchEntry> wordListItem)
    {
        // Clearing first keeps entries from an earlier search out of the pager, since updateList
        // only appends.
        mPagerAdapter.clear();

        mPagerAdapter.updateList(db_type, wordListItem);
        mPagerAdapter.notifyDataSetChanged(); // update pagerAdapter

        // Always 0, so this overload sets the arrows for the first page without moving the pager
        // itself.
        int current_position = mPagerAdapter.getFirstPosition();
        setVisibleArrows(wordListItem.size(), current_position); // update arrows
    }

    /**
     * Works like the two-argument updateUI but also selects the page whose entry has the same
     * unique ID as currentEntry; if several match, the last one wins, and if none match, the
     * arrows are set for position 0.
     */
    public void updateUI(int db_type, ArrayList<SearchEntry> wordListItem, final SearchEntry currentEntry)
    {
        mPagerAdapter.clear();

        mPagerAdapter.updateList(db_type, wordListItem);
        mPagerAdapter.notifyDataSetChanged(); // update
                                              // pagerAdapter

        int current_position = mPagerAdapter.getFirstPosition();
        for (SearchEntry searchEntry : wordListItem)
        {
            if (searchEntry.getUniqueID() == currentEntry.getUniqueID())
            {
                // The adapter now holds exactly wordListItem's entries in the same order, so an
                // index in this list is also a pager position.
                current_position = wordListItem.indexOf(searchEntry);
                mViewPager.setCurrentItem(current_position);
            }
        }
        setVisibleArrows(wordListItem.size(), current_position); // update arrows
    }

    @Override
    public void clearView()
    {
        mPagerAdapter.clear();
        // drop the pager's pages and detach the adapter before reattaching it
        mViewPager.removeAllViews();
        mViewPager.setAdapter(null);

        // Reattaching makes the pager rebuild its pages from the now-empty adapter.
        mViewPager.setAdapter(mPagerAdapter);
    }

    public SearchEntry getCurrentEntry()
    {
        // Expects at least one loaded entry, because the pager position is passed straight to the
        // entry list.
        return mPagerAdapter.getCurrentEntry(mViewPager.getCurrentItem());
    }

    /**
     * Example with count 3: position 0 shows only the right arrow, position 2 only the left, and
     * position 1 both; with count 0 or 1 both stay hidden. Pending hide tasks and running fades
     * are cancelled first, so an old timer cannot hide a freshly shown arrow early.
     */
    private void setVisibleArrows(int count, int current_position)
    {
        // remove existed runnable
        mHandler.removeCallbacks(mLeftArrowHideRunnable);
        mHandler.removeCallbacks(mRightArrowHideRunnable);

        if (mLeftArrow != null)
            mLeftArrow.clearAnimation();
        if (mRightArrow != null)
            mRightArrow.clearAnimation();

        int nLeftState = View.GONE;
        int nRightState = View.GONE;
        if (count > 1)
        {
            if (current_position == count - 1)
            {
                nLeftState = View.VISIBLE;
            }
            else if (current_position == 0)
            {
                nRightState = View.VISIBLE;
            }
            else
            {
                nLeftState = View.VISIBLE;
                nRightState = View.VISIBLE;
            }
        }

        updateUILeftArrow(nLeftState);
        updateUIRightArrow(nRightState);
    }

    /**
     * A visible arrow starts fading at once and is set to GONE after HIDE_ARROW_DELAY_TIME; any
     * other state is applied without scheduling anything.
     */
    private void updateUILeftArrow(int state)
    {
        if (mLeftArrow == null)
            return;

        mLeftArrow.setVisibility(state);
        if (state == View.VISIBLE)
        {
            mLeftArrow.setAnimation(getFadeOutAnimation());
            mHandler.postDelayed(mLeftArrowHideRunnable, HIDE_ARROW_DELAY_TIME);
        }
    }

    /**
     * Does the same as updateUILeftArrow, but for the right arrow and its own hide task.
     */
    private void updateUIRightArrow(int state)
    {
        if (mRightArrow == null)
            return;

        mRightArrow.setVisibility(state);
        if (state == View.VISIBLE)
        {
            mRightArrow.setAnimation(getFadeOutAnimation());
            mHandler.postDelayed(mRightArrowHideRunnable, HIDE_ARROW_DELAY_TIME);
        }
    }

    private Animation getFadeOutAnimation()
    {
        // Alpha drops from fully opaque to transparent, accelerating, over the same time as the
        // hide delay.
        Animation an = new AlphaAnimation(1.0f, 0.0f);
        an.setInterpolator(new AccelerateInterpolator());
        an.setDuration(HIDE_ARROW_DELAY_TIME);
        return an;
    }

    /**
     * Keeps entries and their meaning text in two lists indexed by page position, and builds each
     * page on demand from these lists.
     */
    class CircularViewPagerAdapter extends PagerAdapter
    {
        private ArrayList<SearchEntry> mWordListEntry;
        private ArrayList<Spannable> mMeanSpannableArrayList;
        private int mDBType;
        /**
         * Font for every page, resolved from the dictionary type given to updateList; null until
         * the first non-empty update.
         */
        private Typeface mTypeface;

        public CircularViewPagerAdapter()
        {
            mWordListEntry = new ArrayList<SearchEntry>();
            mMeanSpannableArrayList = new ArrayList<Spannable>();
            mDBType = 0;
            mTypeface = null;
        }

        public void clear()
        {
            mWordListEntry.clear();
            mMeanSpannableArrayList.clear();
        }

        public void updateList(int db_type, ArrayList<SearchEntry> wordListEntry)
        {
            // An empty list leaves the entries, dictionary type and font unchanged.
            if (wordListEntry.isEmpty()) { return; }

            ArrayList<Spannable> meanSpannableArrayList = new ArrayList<Spannable>();

            Spannable spannable;
            for (SearchEntry entry : wordListEntry)
            {
                // Each meaning is looked up with the entry's own type, keyword and unique ID,
                // while the font below comes from db_type.
                if ((spannable = SDKWrapper.getInstance().getMeaningTextView(entry.getDBType(), entry.getKeyword(),
                        entry.getUniqueID())) == null)
                {
                    // One failed lookup drops every meaning from this batch, but the entries are
                    // still added, so their pages show no text.
                    meanSpannableArrayList.clear();
                    break;
                }

                meanSpannableArrayList.add(spannable);
            }

            mDBType = db_type;
            mTypeface = FontManager.getInstance().getFontTypeface(SDKWrapper.getInstance().getFontFullPath(mDBType));
            
            mWordListEntry.addAll(wordListEntry);
            mMeanSpannableArrayList.addAll(meanSpannableArrayList);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Inflated without a parent, then added to the container at index 0.
            View meanLayout = getLayoutInflater().inflate(R.layout.search_miniwindow_item, null);
            if (meanLayout != null)
            {
                TextView meanTextView = meanLayout.findViewById(R.id.mini_meaning);
                meanTextView.setTypeface(mTypeface);

                if (SystemInfo.isTablet())
                {
                    // On tablets the text is spaced at 1.3 times the normal line height.
                    meanTextView.setLineSpacing(0, (float) 1.3);
                }

                // Guarded because the meaning list can be empty while entries are present.
                if (mMeanSpannableArrayList.size() > position)
                {
                    meanTextView.setText(mMeanSpannableArrayList.get(position));
                }
                container.removeView(meanLayout);
                container.addView(meanLayout, 0);
            }
            return meanLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (null == object) { return; }
            // The object is the page view returned by instantiateItem, which isViewFromObject also
            // relies on.
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            // The page count follows the entries, not the meanings.
            return mWordListEntry.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((View) object);
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        public SearchEntry getCurrentEntry(int position)
        {
            if (null == mWordListEntry) { return null; }

            return mWordListEntry.get(position);
        }

        public int getFirstPosition()
        {
            // Always 0, so the first entry is the starting page.
            return 0;
        }
    }
}
