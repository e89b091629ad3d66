/*
 * Draws an indeterminate spinner whose pose is worked out inside draw() from the uptime elapsed
 * since start(), so each frame depends only on that time. start() stamps the start time, and
 * stop() freezes the arc at the pose for zero elapsed time. Stroke color and width are set once in
 * the constructor, and onBoundsChange recomputes the arc rectangle. The drawable does not schedule
 * its own frames.
 */
package com.cylazo.sec.lookup.dictionary.view.opensource.CircularProgressButton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate spinner: an arc inside the bounds that turns and grows and shrinks with the time
 * since start(). It does not redraw itself; its owner invalidates each frame.
 */
public class CircularAnimatedDrawable extends Drawable implements Animatable {
	/**
	 * Milliseconds for one full turn of the arc's start angle.
	 */
	private static final long ROTATION_PERIOD = 2000;
	/**
	 * Milliseconds for one grow-and-shrink cycle of the sweep.
	 */
	private static final long SWEEP_PERIOD = 1200;
	/**
	 * The sweep runs from 30 degrees up to 30 + (360 - 60) = 330 degrees and back.
	 */
	private static final float MIN_SWEEP_ANGLE = 30;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcBounds = new RectF();
	private final float mBorderWidth;
	private long mStartTime = 0;
	private boolean mRunning = false;

	public CircularAnimatedDrawable(int color, float borderWidth) {
		mBorderWidth = borderWidth;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(borderWidth);
		mPaint.setColor(color);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Half the stroke lies outside the path, so an inset of half the width keeps the stroke
		// inside the bounds: a border of 8 on bounds 0 to 100 gives an arc rectangle of 4 to 96.
		float inset = mBorderWidth / 2;
		mArcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
	}

	@Override
	public void draw(Canvas canvas) {
		// When stopped, elapsed is 0, so the arc sits at -90 degrees (twelve o'clock) with the
		// minimum 30-degree sweep.
		long elapsed = mRunning ? SystemClock.uptimeMillis() - mStartTime : 0;
		// Example: elapsed 500 gives 360 * 500 / 2000 - 90 = 0 degrees, three o'clock.
		float startAngle = 360f * (elapsed % ROTATION_PERIOD) / ROTATION_PERIOD - 90;
		float phase = (float) (elapsed % SWEEP_PERIOD) / SWEEP_PERIOD;
		// Triangle wave from 0 to 1 and back: elapsed 300 gives phase 0.25, growth 0.5 and a sweep
		// of 30 + 300 * 0.5 = 180; elapsed 600 gives phase 0.5, growth 1 and a sweep of 330.
		float growth = phase < 0.5f ? phase * 2 : (1 - phase) * 2;
		canvas.drawArc(mArcBounds, startAngle, MIN_SWEEP_ANGLE + (360 - 2 * MIN_SWEEP_ANGLE) * growth, false, mPaint);
	}

	@Override
	public void start() {
		// The guard keeps a repeated start() from resetting the start time and making the spinner
		// jump.
		if (!mRunning) {
			mStartTime = SystemClock.uptimeMillis();
			mRunning = true;
			invalidateSelf();
		}
	}

	@Override
	public void stop() {
		mRunning = false;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return mRunning;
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
