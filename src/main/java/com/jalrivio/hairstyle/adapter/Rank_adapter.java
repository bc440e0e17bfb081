/*
 * Binds one ranking row per User_info: style picture, title, publisher and praise count. Each row
 * uses the view-holder pattern. The flag constructor argument is accepted but not stored, so only
 * the data list drives what is drawn.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.ImageLoader_img;

import java.util.List;

/**
 * 排行列表：每行一个发型，显示发型图片、标题、发布人和点赞数。
 * flag is the Trends tab in view when the adapter is built; the rows do not depend on it.
 */
public class Rank_adapter extends BaseAdapter {
	private List<User_info> data;
	private Activity activity;
	private ImageLoader_img imageLoader_img;

	public Rank_adapter(Activity activity, List<User_info> data, int flag) {
		this.activity = activity;
		this.data = data;
		// The loader is built on the application context rather than the activity, while inflation
		// below still uses the activity.
		imageLoader_img = new ImageLoader_img(activity.getApplicationContext());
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and reused through the tag afterwards.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.trends_rank_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(R.id.trends_rank_icon);//发型图片
			holder.title = (TextView) convertView.findViewById(R.id.trends_rank_title);//标题
			holder.name = (TextView) convertView.findViewById(R.id.trends_rank_name);//发布人
			holder.atten = (TextView) convertView.findViewById(R.id.trends_rank_atten);//点赞数
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User_info u = data.get(position);
		// Each bind asks for the image URL at size 160, so a recycled row's old picture is
		// replaced.
		imageLoader_img.DisplayImage(u.getImgurl(), activity, holder.icon, 160);
		holder.title.setText(u.getTitle());
		// An empty name shows "匿名"; any other name is shown as given.
		if (u.getUsername().equals("")) {
			holder.name.setText("匿名");
		} else {
			holder.name.setText(u.getUsername());
		}
		// The praise count is joined with "赞", so a count of 12 shows as "12赞".
		holder.atten.setText(u.getPraise() + "赞");
		return convertView;
	}

	static class ViewHolder {
		ImageView icon = null;
		TextView title = null;
		TextView name = null;
		TextView atten = null;
	}
}
