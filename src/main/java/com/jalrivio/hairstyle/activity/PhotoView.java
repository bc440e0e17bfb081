/*
 * An ImageView that fits its drawable centred in the view and layers user zoom and pan on top of
 * that fit. zoom holds only the gesture transform. fit() rebuilds the image matrix from the base
 * fit plus zoom whenever the drawable, the size or a gesture changes. scale tracks the current
 * zoom factor and is kept between 1 and MAX_SCALE.
 */
package com.jalrivio.hairstyle.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：居中显示，两指缩放（1到3倍），放大后可拖动，双击在1倍和2倍之间切换
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private float scale = 1f;
	private final Matrix zoom = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is clamped. For example, scale 2.5 with a pinch factor of 1.5 gives
				// 3.75, clamped to 3, so zoom is post-scaled by 3/2.5 = 1.2 around the fingers.
				float s = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				zoom.postScale(s / scale, s / scale, detector.getFocusX(), detector.getFocusY());
				scale = s;
				// Returning to 1 also drops any leftover pan, so the image is exactly centred
				// again.
				if (scale == 1f) {
					zoom.reset();
				}
				fit();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Resetting first makes a double tap jump straight to 2x around the tap point, or
				// back to the plain fit, whatever the pinch left behind.
				zoom.reset();
				scale = scale > 1f ? 1f : 2f;
				zoom.postScale(scale, scale, e.getX(), e.getY());
				fit();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// At 1x this returns false and moves nothing, so drags at normal size do not pan
				// the image.
				if (scale <= 1f) {
					return false;
				}
				zoom.postTranslate(-dx, -dy);
				fit();
				return true;
			}
		});
	}

	/** 把图片缩放到适合控件的大小并居中，再加上手势的缩放和拖动 */
	private void fit() {
		Drawable d = getDrawable();
		// A width of 0 means the view has not been laid out yet; onSizeChanged calls fit() again
		// once it has.
		if (d == null || zoom == null || getWidth() == 0) {
			return;
		}
		Matrix m = new Matrix();
		// Maps the drawable's intrinsic bounds onto the view bounds, keeping the aspect ratio and
		// centring the result.
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// zoom is applied after the base fit, so gesture focus points and pan offsets are in view
		// coordinates.
		m.postConcat(zoom);
		setImageMatrix(m);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大或两指缩放时不让ViewPager抢走手势
		getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		// Always returning true keeps the rest of each gesture coming to this view.
		return true;
	}
}
