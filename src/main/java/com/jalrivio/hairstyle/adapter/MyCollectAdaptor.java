/*
 * Binds a grid of collected items, each cell showing a picture and a title taken from User_info.
 * Pictures come from ImageLoader_img at size 240. The adapter registers itself as the grid's
 * scroll listener, and that listener only toggles the visibility of the caller's top button.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.ImageLoader_img;

import java.util.List;

/**
 * 我的收藏网格：收藏的发型图片和标题。回到顶部按钮在网格滚下去后出现。
 */
public class MyCollectAdaptor extends BaseAdapter implements AbsListView.OnScrollListener {

	private Activity activity;
	private List<User_info> data;
	private Button top;
	private ImageLoader_img imageLoader;

	public MyCollectAdaptor(Activity activity, List<User_info> data, GridView gridview, Button top) {
		this.activity = activity;
		this.data = data;
		this.top = top;
		// Each adapter builds its own loader, so loaders are not shared between screens.
		imageLoader = new ImageLoader_img(activity);
		// This replaces any scroll listener the grid already had, and the grid itself is not kept
		// in a field.
		gridview.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView img = null;
		TextView title = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when there is no recycled view. Otherwise the cached holder is
		// reused and both views are rebound.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.mycollect_gridviewitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.img = (ImageView) convertView.findViewById(R.id.mycollect_img);
			holder.title = (TextView) convertView.findViewById(R.id.mycollect_title);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User_info u = data.get(position);
		holder.title.setText(u.getTitle());
		// The image URL comes from getImgurl, and 240 is the size given to the loader.
		imageLoader.DisplayImage(u.getImgurl(), activity, holder.img, 240);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For a grid, firstVisibleItem counts cells, not rows. With three columns, for example,
		// the button appears only after the whole first row has scrolled past, when the first
		// visible cell is index 3.
		top.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
