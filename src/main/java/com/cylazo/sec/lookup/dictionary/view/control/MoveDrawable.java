package com.cylazo.sec.lookup.dictionary.view.control;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * The floating copy of a dragged row: draws its proxy drawable (a picture of the row, placed by
 * its bounds) through the transformation its animation gives at the current time.
 */
public class MoveDrawable extends Drawable {
	private Drawable mProxy;
	private Animation mAnimation = null;
	private final Transformation mTransformation = new Transformation();

	public MoveDrawable(Drawable proxy) {
		mProxy = proxy;
	}

	public Drawable getProxy() {
		return mProxy;
	}

	public void setProxy(Drawable proxy) {
		mProxy = proxy;
	}

	public Animation getAnimation() {
		return mAnimation;
	}

	public void setAnimation(Animation animation) {
		mAnimation = animation;
	}

	public boolean hasStarted() {
		return mAnimation != null && mAnimation.hasStarted();
	}

	public boolean hasEnded() {
		return mAnimation == null || mAnimation.hasEnded();
	}

	@Override
	public void draw(Canvas canvas) {
		if (mProxy == null) {
			return;
		}
		int saveCount = canvas.save();
		if (mAnimation != null) {
			// May end the animation, whose listener can then drop this drawable; drawing goes on.
			mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
			canvas.concat(mTransformation.getMatrix());
			mProxy.setAlpha((int) (255 * mTransformation.getAlpha()));
		}
		mProxy.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setAlpha(int alpha) {
		if (mProxy != null) {
			mProxy.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (mProxy != null) {
			mProxy.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
