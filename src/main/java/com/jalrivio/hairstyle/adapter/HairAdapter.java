/*
 * Shows a grid of hairstyles in which getView only displays images already in ImageDownLoader's
 * cache. Downloads happen in showImage for the rows on screen, when scrolling stops or on the
 * first scroll callback with visible items. The constructor registers the adapter as the grid's
 * scroll listener, so onScroll and onScrollStateChanged share the visible range and lastNum. They
 * also drive a top button that jumps back to the first item.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.util.Utils;

import java.util.List;

public class HairAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private List<HairStyle> data;
	private Activity activity;
	private ImageDownLoader mImageDownLoader = null;
	/**
	 * Only type 0 turns on the new badge in getView.
	 */
	int type;
	private GridView grid = null;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Stays true until the first onScroll with visible items triggers the initial image load.
	 */
	private boolean isFirstEnter = true;
	Button top = null;
	/**
	 * First visible position recorded the last time scrolling went idle; onScroll compares the
	 * current position against it.
	 */
	int lastNum = 0;

	public HairAdapter(Activity activity, List<HairStyle> data, int type,
			GridView grid, Button top) {
		this.data = data;
		this.activity = activity;
		this.type = type;
		this.grid = grid;
		this.top = top;
		mImageDownLoader = new ImageDownLoader(activity);
		// Replaces any scroll listener the grid already had, so this grid must be the one this
		// adapter feeds.
		grid.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// ***优化item显示样式
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.main_grid_item, null);
			holder = new ViewHolder();

			convertView.setTag(holder);
			holder.img = (ImageView) convertView.findViewById(R.id.first_iv);
			holder.imgnew = (ImageView) convertView.findViewById(R.id.first_new);
			holder.title = (TextView) convertView.findViewById(R.id.first_title);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HairStyle hs = data.get(position);
		// An is_new of "1" shows the badge. For other types imgnew is not touched, so its
		// visibility stays as the layout or reused cell left it.
		if (type == 0) {// 只有最新的样式才判断是否显示新标记
			if (hs.getIs_new().equals("1")) {
				holder.imgnew.setVisibility(View.VISIBLE);
				holder.imgnew.setBackgroundResource(R.drawable.new1);
			} else {
				holder.imgnew.setVisibility(View.GONE);
			}
		}
		holder.title.setText(hs.getTitle());

		String imgurl = hs.getMiddleimage();

		// The URL becomes the image view's tag so showImage can find the view later with
		// findViewWithTag; an empty URL shows the transparent colour.
		if (!imgurl.equals("")) {
			holder.img.setTag(imgurl);

			bitmapset(holder.img, imgurl);

		} else {
			holder.img.setImageResource(R.color.touming);
		}
		// The same jump-to-top listener is set again on every bind.
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grid.setSelection(0);
			}
		});

		return convertView;
	}

	private void bitmapset(ImageView imageView, String url) {
		Bitmap bitmap = mImageDownLoader
				.showCacheBitmap(url.replaceAll("[^\\w]", ""));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.color.touming);
		}
	}

	static class ViewHolder {
		ImageView img = null;
		ImageView imgnew=null;
		TextView title = null;
		String imgurl = null;
	}

	private void showImage(int firstVisibleItem, int visibleItemCount) {

		if (data != null) {

			int len = data.size();
			// Covers the visible positions and stops at the end of data. findViewWithTag returns
			// null when no laid-out view has that tag, and the callback then does nothing.
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount; i++) {
				if (len > i) {
					String mImageUrl = data.get(i).getMiddleimage();
					if (!mImageUrl.equals("")) {
						final ImageView mImageView = (ImageView) grid
								.findViewWithTag(mImageUrl);

						mImageDownLoader.downloadImage(mImageUrl,
								new ImageDownLoader.onImageLoaderListener() {

									@Override
									public void onImageLoader(Bitmap bitmap,
											String url) {
										if (mImageView != null && bitmap != null) {
											mImageView.setAnimation(Utils.getanimation());
											mImageView.setImageBitmap(bitmap);
										}
									}
								});
					}
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;

		// 第一次进入时显示图片
		if (isFirstEnter && visibleItemCount > 0) {

			showImage(mFirstVisibleItem, mVisibleItemCount);

			isFirstEnter = false;
		}

		// The button shows when the first visible position is above lastNum and hides when it is
		// below. With lastNum 20, position 15 shows it and 25 hides it.
		if (grid.getFirstVisiblePosition() - lastNum > 0) {
			top.setVisibility(View.GONE);
		} else if (grid.getFirstVisiblePosition() - lastNum < 0) {
			top.setVisibility(View.VISIBLE);
		}
		// While lastNum is 10 or less, the button stays hidden whatever the direction.
		if (lastNum <= 10) {
			top.setVisibility(View.GONE);

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// On idle, images for the visible range load and lastNum is recorded; any other state
		// cancels pending downloads.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			showImage(mFirstVisibleItem, mVisibleItemCount);

			// 获取顶部按钮状态
			lastNum = grid.getFirstVisiblePosition();
		} else {
			cancelTask();
		}

	}

	/**
	 * Public so the owning screen can also stop pending downloads.
	 */
	public void cancelTask() {
		mImageDownLoader.cancelTask();
	}

}
