/*
 * Shrinks a TextView's font until its text fits the view's padded box. It searches between a
 * minimum of 12sp and the last requested size as the maximum. Changes to the text, the view size,
 * the size, the line count, the minimum or the typeface call adjustTextSize. That method computes
 * the available width and height and hands them to a binary search, and each trial size in the
 * search is checked by a SizeTester that lays the text out. Found sizes are cached by text length;
 * setting a new size, toggling the cache or resizing the view clears the cache.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    /**
     * Measuring copy of the view's paint, created in setTypeface; onTestSize sets trial sizes on
     * it, so the view's own paint changes only when a size is chosen.
     */
    private TextPaint paint;
    private interface SizeTester {
        /**
         * Returns -1 when the text at suggestedSize fits availableSpace and 1 when it does not; a
         * 0 would end binarySearch at once.
         */
        public int onTestSize(int suggestedSize, RectF availableSpace);
    }

    private final RectF _availableSpaceRect = new RectF();
    /**
     * Maps a text length to the size found for it; SparseIntArray returns 0 for a missing key, so
     * 0 means not cached.
     */
    private final SparseIntArray _textCachedSizes = new SparseIntArray();
    private final SizeTester _sizeTester;
    private float _spacingMult = 1.0f;
    private float _spacingAdd = 0.0f;
    private float _minTextSize;
    private float _maxTextSize;
    private int _widthLimit;
    private int _maxLines;
    private boolean _enableSizeCache = true;
    /**
     * Stays false until the constructor ends, so adjustTextSize ignores any calls made while
     * TextView's constructor is still running.
     */
    private boolean _initiallized = false;

    private static final int NO_LINE_LIMIT = -1;

    public AutoResizeTextView(Context context) {
        this(context, null, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The minimum is 12sp in pixels for this display; for example, a scaled density of 2.0
        // gives 24px.
        _minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        _maxTextSize = getTextSize();
        // A zero means no line setter has assigned a limit, so the view starts with no line limit.
        if (_maxLines == 0) {
            _maxLines = NO_LINE_LIMIT;
        }
        _sizeTester = new SizeTester() {
            final RectF textRect = new RectF();
            @Override
            public int onTestSize(final int suggestedSize, final RectF availableSpace) {
                paint.setTextSize(suggestedSize);
                final String text = getText().toString();
                // Single line: the width is the unwrapped text width and the height spans the
                // font's top to bottom metrics.
                if (getMaxLines() == 1) {
                    final Paint.FontMetrics metrics = paint.getFontMetrics();
                    textRect.bottom = metrics.bottom - metrics.top;
                    textRect.right = paint.measureText(text);
                } else {
                    // The text is wrapped at _widthLimit with the view's own line spacing, so the
                    // height reflects the real number of wrapped lines.
                    final StaticLayout layout = new StaticLayout(text, paint, _widthLimit,
                            Layout.Alignment.ALIGN_NORMAL, _spacingMult, _spacingAdd, true);
                    // Needing more lines than the limit counts as not fitting, whatever the
                    // height.
                    if (getMaxLines() != NO_LINE_LIMIT && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }
                    textRect.bottom = layout.getHeight();

                    // The box width is the widest laid-out line, measured from its left edge to
                    // its right edge.
                    int maxWidth = -1;
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int)layout.getLineRight(i) - (int)layout.getLineLeft(i);
                        }
                    }
                    textRect.right = maxWidth;
                }
                // The box is moved to the origin, where _availableSpaceRect also starts, so
                // contains compares the sizes alone.
                textRect.offsetTo(0, 0);

                if (availableSpace.contains(textRect)) {
                    return -1;
                }
                return 1;
            }
        };
        _initiallized = true;
    }


    @Override
    public void setTypeface(Typeface tf) {
        // The measuring paint is copied from the view's paint on first use; the new typeface is
        // applied to it and the text refitted before TextView receives the typeface.
        if (paint == null) {
            paint = new TextPaint(getPaint());
        }
        paint.setTypeface(tf);
        adjustTextSize();
        super.setTypeface(tf);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The minimum is reset to 12sp, and the style's text size, if it has one, becomes the new
        // maximum before the rest of the appearance is applied.
        _minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        int textSize = getTextSize(context, resid);
        if (textSize != -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        super.setTextAppearance(context, resid);
    }

    private int getTextSize(Context context, int resid) {
        int textSize = -1;

        TypedArray typedArray = context.obtainStyledAttributes(resid, new int[] {android.R.attr.textSize});
        // Yields -1 when the style defines no text size, which the caller treats as leaving the
        // size alone.
        textSize = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();

        return textSize;
    }

    @Override
    public void setTextSize(float size) {
        // The value is in scaled pixels and is converted to pixels.
        _maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        // Cached sizes were found under the old maximum, so they are dropped.
        _textCachedSizes.clear();
        adjustTextSize();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        _maxLines = maxlines;
        reAdjust();
    }

    @Override
    public int getMaxLines() {
        // This returns the tracked limit rather than TextView's own, so the tester sees whatever
        // the last line setter stored.
        return _maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        _maxLines = 1;
        reAdjust();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            _maxLines = 1;
        } else {
            _maxLines = NO_LINE_LIMIT;
        }
        reAdjust();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        _maxLines = lines;
        reAdjust();
    }

    @Override
    public void setTextSize(int unit, float size) {
        final Context context = getContext();
        Resources r;

        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        // System resources are used when there is no context; for example, 20 in COMPLEX_UNIT_DIP
        // at density 2.0 gives a 40px maximum.
        _maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        _textCachedSizes.clear();
        adjustTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The spacing is only stored for later layout tests; no refit happens here.
        super.setLineSpacing(add, mult);
        _spacingMult = mult;
        _spacingAdd = add;
    }

    public void setMinTextSize(float minTextSize) {
        _minTextSize = minTextSize;
        reAdjust();
    }

    private void reAdjust() {
        adjustTextSize();
    }

    private void adjustTextSize() {
        if (!_initiallized) {
            return;
        }
        // The search works in whole pixels, so the minimum is truncated; for example, 31.5px
        // becomes 31.
        int startSize = (int)(_minTextSize);
        // Compound padding covers both the padding and any compound drawables.
        final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        _widthLimit = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the first measure the width is 0, so fitting waits until onSizeChanged brings a
        // real size.
        if (_widthLimit <= 0) {
            return;
        }
        _availableSpaceRect.right = _widthLimit;
        _availableSpaceRect.bottom = heightLimit;
        superSetTextSize(startSize);
    }

    private void superSetTextSize(int startSize) {
        // TextView's own setTextSize is called in pixels, which skips the override above that
        // would replace the maximum.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                efficientTextSizeSearch(startSize, (int)_maxTextSize,
                        _sizeTester, _availableSpaceRect));
        super.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setEnableSizeCache(boolean enable) {
        _enableSizeCache = enable;
        _textCachedSizes.clear();
        adjustTextSize();
    }

    private int efficientTextSizeSearch(int start, int end, final SizeTester sizeTester, final RectF availableSpace) {
        if (!_enableSizeCache) {
            return binarySearch(start, end, sizeTester, availableSpace);
        }
        String str = getText().toString();
        // The key is only the text length, so texts of equal length share one cached size, and the
        // empty text uses key 0.
        int key = (str == null) ? 0 : str.length();
        int size = _textCachedSizes.get(key);
        if (size != 0) {
            return size;
        }
        size = binarySearch(start, end, sizeTester, availableSpace);
        _textCachedSizes.put(key, size);
        return size;
    }

    private int binarySearch(int start, int end, final SizeTester sizeTester,
            final RectF availableSpace) {
        // Searches from start to end - 1; a fit raises lo and a miss lowers hi. Example with 24
        // and 40, where sizes up to 33 fit: it tests 31 (fits, lo 32), 35 (no, hi 34), 33 (fits,
        // lo 34) and 34 (no, hi 33), then returns 33.
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid = 0;
        while (lo <= hi) {
            // The unsigned shift halves the sum without going negative if it overflows.
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }
        // make sure to return last best
        // this is what should always be returned
        return lastBest;

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // The cache is not cleared here, so new text whose length was seen before reuses the
        // stored size.
        reAdjust();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached sizes belong to the old box, so they are dropped before the refit.
        _textCachedSizes.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            reAdjust();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // TextView's measured height is kept, but the width becomes the full size offered by the
        // spec, so the width limit comes from the parent rather than from the text.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
    }

}
