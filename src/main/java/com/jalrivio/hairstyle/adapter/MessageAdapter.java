/*
 * Binds a list of MMessage rows, each showing the sender's avatar, "nick：reply text" and a
 * formatted reply time. The adapter also registers itself as the list's scroll listener and wires
 * the caller's top button. Scrolling past the first row shows the button, and a click on it jumps
 * back to row 0. The caller's list must stay in step with the adapter's data, because every count
 * and row is read straight from that list.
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
import com.jalrivio.hairstyle.entity.MMessage;
import com.jalrivio.hairstyle.util.ImageLoader_icon;
import com.jalrivio.hairstyle.util.Utils;

import java.util.List;

/**
 * 我的消息列表：发消息人的头像、昵称和内容、时间。回到顶部按钮在列表滚下去后出现。
 */
public class MessageAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Activity activity;
	private List<MMessage> data;
	private ListView listView;
	private Button top;
	private ImageLoader_icon imageLoader;

	public MessageAdapter(Activity activity, List<MMessage> data, ListView listView, Button top) {
		this.activity = activity;
		this.data = data;
		this.listView = listView;
		this.top = top;
		imageLoader = new ImageLoader_icon(activity);
		// This replaces any scroll listener the list already had, so top-button visibility is
		// driven only by this adapter.
		listView.setOnScrollListener(this);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setSelection jumps to row 0 without animating. The next onScroll then reports
				// row 0 and hides the button again.
				MessageAdapter.this.listView.setSelection(0);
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
		// The id is just the position, so ids are not stable when the data list is reordered.
		return position;
	}

	static class ViewHolder {
		ImageView icon = null;
		TextView info = null;
		TextView time = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are cached in the tag only once. Recycled rows reuse
		// the holder, which is why every field is rewritten on each bind below.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.mymessage_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(R.id.message_icon);
			holder.info = (TextView) convertView.findViewById(R.id.message_info);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MMessage m = data.get(position);
		// The avatar is requested on every bind so a recycled row does not keep the previous
		// sender's picture. 90 is the size handed to the icon loader.
		imageLoader.DisplayImage(m.getAvatar(), activity, holder.icon, 90);
		holder.info.setText(m.getNick_set() + "：" + m.getRe_content());
		holder.time.setText(Utils.getTime(m.getRe_to_time()));
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem stays 0 while any part of the top row is on screen. A list scrolled by
		// half a row therefore keeps the button hidden, and it shows from index 1 on.
		top.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
