/*
 * Binds a list of TuanData records to rows inflated from the tuanlist layout. The constructor
 * keeps the activity and the caller's list and creates one ImageLoader_img from the application
 * context, which every row then shares. getView reuses recycled rows through a ViewHolder stored
 * as the row's tag. It then fills the image, prices, title, description, purchase count and
 * address from the record at that position.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.TuanData;
import com.jalrivio.hairstyle.util.ImageLoader_img;

import java.util.List;

public class TuanAdaptor extends BaseAdapter {
	private List<TuanData> data;
	public ImageLoader_img imageLoader_img;
	private Activity activity;

	public TuanAdaptor(Activity activity, List<TuanData> data) {
		this.data = data;
		this.activity = activity;
		imageLoader_img = new ImageLoader_img(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		// Count and item lookups read the caller's list directly, so a null list makes them throw.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.tuanlist, null);
			holder = new ViewHolder();
			// The tag holds the same holder object, so the field assignments below are still seen
			// when this row is recycled.
			convertView.setTag(holder);
			holder.img = (ImageView) convertView.findViewById(R.id.tuanlist_img);
			holder.now = (TextView) convertView.findViewById(R.id.tuanlist_now);
			holder.old = (TextView) convertView.findViewById(R.id.tuanlist_old);
			holder.title = (TextView) convertView.findViewById(R.id.tuanlist_title);
			holder.detail = (TextView) convertView.findViewById(R.id.tuanlist_detail);
			holder.addr = (TextView) convertView.findViewById(R.id.tuanlist_addr);
			holder.mai = (TextView) convertView.findViewById(R.id.tuanlist_mai);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each call, so a recycled row never keeps text from its
		// previous record.
		TuanData td = data.get(position);
		String img = td.getS_image_url();
		String title = td.getTitle();
		String old = td.getList_price();
		String now = td.getCurrent_price();
		String detail = td.getDescription();
		String addr = td.getAddr();
		String mai = td.getPurchase_count();

		imageLoader_img.DisplayImageDianShang(img, activity, holder.img, 100);

		holder.now.setText("￥" + now);
		holder.old.setText("￥" + old);
		holder.title.setText(title);
		holder.detail.setText(detail);
		holder.mai.setText(mai + "人");
		// An empty address is replaced by fixed placeholder text; a null address would throw on
		// this call.
		if (addr.equals(""))
			holder.addr.setText("多商圈");
		else
			holder.addr.setText(addr);
		return convertView;
	}

	static class ViewHolder {
		ImageView img_mianyuyue = null;
		ImageView img_hot = null;
		ImageView img = null;
		TextView title = null;
		TextView detail = null;
		TextView now = null;
		TextView old = null;
		TextView addr = null;
		TextView mai = null;
	}

}
