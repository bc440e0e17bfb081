/*
 * Binds a list of User_info rows, each showing an avatar, a name and an address. The layout and
 * view ids are fields, so a subclass can reuse the same binding on another row layout. The adapter
 * takes over the list's scroll listener to toggle the caller's top button, and a click on that
 * button jumps to row 0.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.ImageLoader_icon;

import java.util.List;

/**
 * 关注的人列表：头像、名字、地址；滚到下面时显示回到顶部的按钮
 */
public class MyAttentionAdaptor extends BaseAdapter implements AbsListView.OnScrollListener {
	private Activity activity;
	private List<User_info> data;
	private ListView listView;
	private Button top;
	private ImageLoader_icon imageLoader;
	/**
	 * These are the row layout and the ids of its three views, fixed by whichever constructor ran.
	 * The public constructor uses the attention ids.
	 */
	private int layout, iconId, nameId, addId;

	public MyAttentionAdaptor(Activity activity, List<User_info> data, ListView listView, Button top) {
		// This delegates to the protected constructor so both row layouts share one set-up path.
		this(activity, data, listView, top, R.layout.myattention_list_item,
				R.id.attention_icon, R.id.attention_name, R.id.attention_add);
	}

	/**
	 * The same rows on another layout, as the fans list has them.
	 */
	protected MyAttentionAdaptor(Activity activity, List<User_info> data, ListView listView, Button top,
			int layout, int iconId, int nameId, int addId) {
		this.layout = layout;
		this.iconId = iconId;
		this.nameId = nameId;
		this.addId = addId;
		this.activity = activity;
		this.data = data;
		this.listView = listView;
		this.top = top;
		imageLoader = new ImageLoader_icon(activity);
		// This registers the adapter as the only scroll listener of the list, replacing any
		// earlier one.
		listView.setOnScrollListener(this);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAttentionAdaptor.this.listView.setSelection(0);
			}
		});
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
		ImageView icon;
		TextView name;
		TextView add;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder looks up the ids stored in the fields, so a subclass layout must contain
		// views with those ids and types.
		if (convertView == null) {
			convertView = View.inflate(activity, layout, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(iconId);
			holder.name = (TextView) convertView.findViewById(nameId);
			holder.add = (TextView) convertView.findViewById(addId);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User_info u = data.get(position);
		String name = u.getUsername();
		// A null or empty name shows "匿名", so a row never shows a blank name.
		holder.name.setText(name == null || name.equals("") ? "匿名" : name);
		String add = u.getUseraddr();
		// A missing or empty address falls back to "来自火星" in the same way.
		holder.add.setText(add == null || add.equals("") ? "来自火星" : add);
		// The avatar is requested on every bind, which replaces the picture left by a recycled
		// row.
		imageLoader.DisplayImage(u.getAvatar(), activity, holder.icon, 90);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The button shows once the first visible row is index 1 or later.
		top.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
