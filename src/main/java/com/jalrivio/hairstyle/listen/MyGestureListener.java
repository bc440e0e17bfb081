/*
 * Finishes the activity it was built with when a fling moves right faster than 600 pixels per
 * second.
 */
package com.jalrivio.hairstyle.listen;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private Activity mContext;

	public MyGestureListener(Activity context) {
		this.mContext = context;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (velocityX > 600) {
			mContext.finish();
		}
		// Returning false leaves the fling unconsumed, even after the activity is finished.
		return false;
	}
}
