/*
 * Supplies the cells of a category grid. Each cell is inflated once, and its image and title views
 * are cached in a ViewHolder stored as the view's tag. On each bind, the category's numeric id
 * picks a fixed drawable for the image and the title fills the text. The list passed in is held by
 * reference, so getCount, getItem and getView all read its current contents. CategoryAdapter
 * builds one of these per row and sizes the grid from getCount.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.Category;

import java.util.List;

public class CateGridAdaptor extends BaseAdapter {
	Activity activity;
	List<Category> list;

	public CateGridAdaptor(Activity activity, List<Category> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves with the item if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a null convertView leads to inflating and the child lookups; a reused cell reaches
		// the same views through its tag.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.categroy_grid_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.img = (ImageView) convertView.findViewById(R.id.category_img);
			holder.title = (TextView) convertView.findViewById(R.id.categorygrid_title);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Category c = list.get(position);
		String cid = c.getCid();
		// The id arrives as a string and is parsed here; a null or non-numeric id makes
		// Integer.parseInt throw NumberFormatException.
		int cidValue = Integer.parseInt(cid);

		// Each known id maps to one drawable, for example "18" parses to 18 and selects duanfa. An
		// id with no case sets no background in this call.
		switch (cidValue) {
		case 48:
			holder.img.setBackgroundResource(R.drawable.mingxinfaxing);
			break;
		case 10:
			holder.img.setBackgroundResource(R.drawable.bianzi);
			break;

		case 12:
			holder.img.setBackgroundResource(R.drawable.shaonv);
			break;

		case 18:
			holder.img.setBackgroundResource(R.drawable.duanfa);
			break;

		case 19:
			holder.img.setBackgroundResource(R.drawable.changfa);
			break;
		case 20:
			holder.img.setBackgroundResource(R.drawable.panfa);
			break;
		case 21:
			holder.img.setBackgroundResource(R.drawable.xinniang);
			break;
		case 22:
			holder.img.setBackgroundResource(R.drawable.shunv);
			break;
		case 23:
			holder.img.setBackgroundResource(R.drawable.rihannanshi);
			break;
		case 24:
			holder.img.setBackgroundResource(R.drawable.nanshengchangfa);
			break;
		case 25:
			holder.img.setBackgroundResource(R.drawable.ranfa);
			break;
		case 26:
			holder.img.setBackgroundResource(R.drawable.liuhai);
			break;
		case 27:
			holder.img.setBackgroundResource(R.drawable.lihuatou);
			break;
		case 28:
			holder.img.setBackgroundResource(R.drawable.bobo1);
			break;
		case 29:
			holder.img.setBackgroundResource(R.drawable.rihannv);
			break;
		case 30:
			holder.img.setBackgroundResource(R.drawable.tangfa);
			break;
		case 13:
			holder.img.setBackgroundResource(R.drawable.nanshengduanfa);
			break;
		case 16:
			holder.img.setBackgroundResource(R.drawable.zhichang);
			break;
		case 31:
			holder.img.setBackgroundResource(R.drawable.juanfa);
			break;
		case 32:
			holder.img.setBackgroundResource(R.drawable.zhifa);
			break;
		case 34:
			holder.img.setBackgroundResource(R.drawable.zhongxing);
			break;
		case 35:
			holder.img.setBackgroundResource(R.drawable.oumeifengge);
			break;
		case 36:
			holder.img.setBackgroundResource(R.drawable.zhengtai);
			break;
		case 37:
			holder.img.setBackgroundResource(R.drawable.luoli);
			break;
		case 38:
			holder.img.setBackgroundResource(R.drawable.yuanlian);
			break;
		case 39:
			holder.img.setBackgroundResource(R.drawable.fanglian);
			break;
		case 40:
			holder.img.setBackgroundResource(R.drawable.changlian);
			break;
		case 41:
			holder.img.setBackgroundResource(R.drawable.lingxing);
			break;
		case 42:
			holder.img.setBackgroundResource(R.drawable.guazilian);
			break;
		case 44:
			holder.img.setBackgroundResource(R.drawable.gongzhutou);
			break;
		case 45:
			holder.img.setBackgroundResource(R.drawable.huabaotou);
			break;
		}
		holder.title.setText(c.getCtitle());
		return convertView;
	}

	/**
	 * Holds the two child views of one inflated cell so findViewById runs once per cell rather
	 * than on every bind.
	 */
	static class ViewHolder {
		ImageView img = null;
		TextView title = null;
	}

}
