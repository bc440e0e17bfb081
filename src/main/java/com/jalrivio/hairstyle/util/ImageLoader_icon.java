package com.jalrivio.hairstyle.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.jalrivio.hairstyle.R;

/**
 * 头像加载：同 ImageLoader_img，占位图是默认头像。
 */
public class ImageLoader_icon extends ImageLoader_img {

	public ImageLoader_icon(Context context) {
		super(context);
	}

	@Override
	public void DisplayImage(String url, Activity activity, ImageView imageView, int size) {
		display(url, imageView, size, R.drawable.head);
	}
}
