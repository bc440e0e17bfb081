/*
 * Calls View.postOnAnimation, an API level 16 method, so callers must check the platform version
 * before calling it.
 */
package com.jalrivio.hairstyle.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 支持4.1及以上版本的控制器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
