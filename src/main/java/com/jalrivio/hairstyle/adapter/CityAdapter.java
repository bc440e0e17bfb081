/*
 * Shows two sections in one list: first the hot cities from listremen, then all cities from citys.
 * A catalog header appears above the first row of each section and above each city whose pinyin
 * initial differs from the city before it. Positions below the hot count index listremen, and
 * later positions are shifted down by that count to index citys.
 */
package com.jalrivio.hairstyle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.CityData;
import com.jalrivio.hairstyle.util.PinyinUtils;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<CityData> citys;
	private List<CityData> listremen;
	public CityAdapter(Context context, List<CityData> citys,List<CityData> listremen) {
		this.context = context;
		this.citys = citys;
		this.listremen=listremen;
	}

	@Override
	public int getCount() {
		
		// Total rows are both lists together, hot cities first.
		return this.citys.size()+this.listremen.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.city_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tv_catalog = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int hotCount=listremen.size();
		// Position 0 always reads listremen.get(0), so an empty hot list with any cities throws
		// IndexOutOfBoundsException.
		if(position==0){
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText("热门");
			holder.tv_nick.setText(listremen.get(position).getCityname());
		}else if(position<hotCount){
			holder.tv_catalog.setVisibility(View.GONE);
			holder.tv_nick.setText(listremen.get(position).getCityname());
		}else{
		// The initial is the first character of PinyinUtils' first-spell result for the name, so
		// that result must be non-empty.
		String catalog = PinyinUtils.converterToFirstSpell(citys.get(position-hotCount)
				.getCityname()).substring(0, 1);
		
		if (position == hotCount) {
		
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(catalog);
		} else {
			// With 3 hot cities, position 5 shows citys index 2 and compares its initial with
			// index 1. A header shows only when the two differ, so citys must be sorted by initial
			// to get one header per letter.
			String lastCatalog = PinyinUtils.converterToFirstSpell(
					citys.get(position - hotCount - 1).getCityname()).substring(0, 1);
			
			if (catalog.equals(lastCatalog)) {
				holder.tv_catalog.setVisibility(View.GONE);
			} else {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText(catalog);
			}
		}
		
		holder.tv_nick.setText(citys.get(position-hotCount).getCityname());
		
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_catalog;// 目录
		TextView tv_nick;// 昵称
	}
}
