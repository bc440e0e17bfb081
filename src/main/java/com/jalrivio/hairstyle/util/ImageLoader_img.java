package com.jalrivio.hairstyle.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.asty.ImageDownLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表图片加载：先显示占位图，再显示缩小到约 size 像素的图片，缓存与下载用 ImageDownLoader 的。
 */
public class ImageLoader_img extends ImageDownLoader {

	// The URL each view waits for, so a recycled row does not get an older row's picture.
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	public ImageLoader_img(Context context) {
		super(context);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView, int size) {
		display(url, imageView, size, R.color.touming);
	}

	/**
	 * Shop and deal pictures, shown the same way.
	 */
	public void DisplayImageDianShang(String url, Activity activity, ImageView imageView, int size) {
		display(url, imageView, size, R.color.touming);
	}

	protected void display(String url, final ImageView imageView, int size, int defaultResId) {
		imageViews.put(imageView, url);
		Bitmap bitmap = loadImage(url, size, new onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				if (bitmap != null && url.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(defaultResId);
		}
	}
}
