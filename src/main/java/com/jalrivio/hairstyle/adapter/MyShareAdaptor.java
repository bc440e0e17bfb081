/*
 * Binds a grid of HairStyle cells with a small image and a title. The flag passed at construction
 * decides for every cell whether the delete mark is shown. The adapter registers itself as the
 * grid's scroll listener to toggle the caller's top button.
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
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.util.ImageLoader_img;

import java.util.List;

/**
 * 我的分享网格：分享的发型图片和标题；flag 为 1 时每格显示删除标记。回到顶部按钮在网格滚下去后出现。
 */
public class MyShareAdaptor extends BaseAdapter implements AbsListView.OnScrollListener {

	private Activity activity;
	private List<HairStyle> list;
	/**
	 * The flag is fixed for the adapter's lifetime, so switching the delete mark on or off means
	 * building a new adapter.
	 */
	private int flag;
	private Button top;
	private ImageLoader_img imageLoader;

	public MyShareAdaptor(Activity activity, List<HairStyle> list, int flag, GridView gridview, Button top) {
		this.activity = activity;
		this.list = list;
		this.flag = flag;
		this.top = top;
		imageLoader = new ImageLoader_img(activity);
		// This takes over the grid's scroll listener, and the grid is not kept in a field.
		gridview.setOnScrollListener(this);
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

	static class ViewHolder {
		ImageView delete = null;
		ImageView img = null;
		TextView title = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New cells are inflated and cached in the tag. Recycled cells reuse the holder.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.myshare_gridview, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.delete = (ImageView) convertView.findViewById(R.id.myshare_grid_delete);
			holder.img = (ImageView) convertView.findViewById(R.id.myshare_img);
			holder.title = (TextView) convertView.findViewById(R.id.myshare_title);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HairStyle hs = list.get(position);
		// Visibility is set on every bind, because a recycled cell may still carry the state it
		// had before.
		holder.delete.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
		holder.title.setText(hs.getTitle());
		// The cell loads the small image at size 240, not the full picture.
		imageLoader.DisplayImage(hs.getSmallimage(), activity, holder.img, 240);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only cells after the first visible index 0 show the button.
		top.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
