/*
 * Fills a grid with the small images of a list of HairStyle items through ImageDownLoader. The
 * adapter owns that downloader. A cached bitmap is shown at once; otherwise the cell shows the
 * touming colour until the download callback arrives on the UI thread. The URL stored in each
 * view's tag keeps a late callback from drawing into a cell that has since been reused.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.util.Utils;

import java.util.List;

/**
 * 用户页里某个时间段的发型小图
 */
public class UserGridAdaptor extends BaseAdapter {
	private Activity activity;
	private List<HairStyle> list;
	private ImageDownLoader mImageDownLoader = null;

	public UserGridAdaptor(Activity activity, List<HairStyle> list) {
		this.activity = activity;
		this.list = list;
		// The downloader is built per adapter, so its memory cache and thread pool live only as
		// long as this adapter.
		mImageDownLoader = new ImageDownLoader(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no view holder here, so the image view is looked up on every bind.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.userall_grid_item, null);
		}
		final ImageView img = (ImageView) convertView.findViewById(R.id.userall_grid_img);
		String url = list.get(position).getSmallimage();
		// The tag must be set before downloadImage is called, because the callback compares
		// against it.
		img.setTag(url);
		// downloadImage returns a bitmap straight away on a cache hit. On a miss it returns null
		// and calls the listener later.
		Bitmap bitmap = mImageDownLoader.downloadImage(url, new ImageDownLoader.onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				// 行被复用后不再显示这张图
				if (bitmap != null && url.equals(img.getTag())) {
					img.setAnimation(Utils.getanimation());
					img.setImageBitmap(bitmap);
				}
			}
		});
		// A cached bitmap is shown without the animation the callback applies to fresh downloads.
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		} else {
			// This clears the previous picture of a recycled cell while its new one loads.
			img.setImageResource(R.color.touming);
		}
		return convertView;
	}
}
