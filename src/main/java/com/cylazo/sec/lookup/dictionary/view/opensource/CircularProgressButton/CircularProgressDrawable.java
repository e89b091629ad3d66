package com.cylazo.sec.lookup.dictionary.view.opensource.CircularProgressButton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Progress ring of a fixed size: an arc from twelve o'clock clockwise over the sweep angle. The
 * ring's square of side size is placed at the bounds' left and top; right and bottom are unused.
 */
public class CircularProgressDrawable extends Drawable {
	private final int mSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mSweepAngle = 0;

	public CircularProgressDrawable(int size, int strokeWidth, int strokeColor) {
		mSize = size;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(strokeColor);
	}

	public void setSweepAngle(float sweepAngle) {
		mSweepAngle = sweepAngle;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float inset = mPaint.getStrokeWidth() / 2;
		mRect.set(bounds.left + inset, bounds.top + inset, bounds.left + mSize - inset, bounds.top + mSize - inset);
		canvas.drawArc(mRect, -90, mSweepAngle, false, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
