/*
 * Adapts the older DisplayImage call shape to ImageLoader_img.display. The Activity argument is
 * dropped, and the URL, view, target size and placeholder resource pass through unchanged.
 */
package com.jalrivio.hairstyle.activity.dataload;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.jalrivio.hairstyle.util.ImageLoader_img;

/**
 * 图片加载：同 ImageLoader_img，占位图由调用者给出。
 */
public class ImageLoader extends ImageLoader_img {

	public ImageLoader(Context context) {
		super(context);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView, int size,
			int defaultResId) {
		display(url, imageView, size, defaultResId);
	}
}
