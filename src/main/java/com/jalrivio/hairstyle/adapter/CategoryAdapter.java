/*
 * Builds an expandable list of category groups. Each row shows a group name and, when the group's
 * flag is non-zero, a horizontally scrolling one-row grid of that group's categories. getView
 * takes the name from texts and the grid data from the CategoryData at the same position.
 * addListListen creates a CateGridAdaptor, sizes the grid to its item count and wires clicks.
 * Tapping a category returns its id and title to the caller through setResult and finishes the
 * activity, while the row at the last index of cate is a fixed entry with no grid.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.Category;
import com.jalrivio.hairstyle.entity.CategoryData;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	Activity activity;
	List<CategoryData> cate;
	List<String> texts;
	View v;
	/**
	 * Screen density used in addListListen to turn dp sizes into pixels.
	 */
	float density;

	public CategoryAdapter(Activity activity, List<CategoryData> cate,
			List<String> texts, float density) {
		this.activity = activity;
		this.cate = cate;
		this.texts = texts;
		this.density = density;
	}

	@Override
	public int getCount() {
		// The row count follows texts while row content is read from cate by the same index, so
		// both lists must line up for every position shown.
		return texts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.category_listviewitem,
					null);
			// This holder carries no views, so every bind below looks its child views up again
			// with findViewById.
			ViewHolder holder = new ViewHolder();
			convertView.setTag(holder);
		}

		else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		final ImageView img = (ImageView) convertView
				.findViewById(R.id.cate_jiantou);
		final HorizontalScrollView hscroll = (HorizontalScrollView) convertView
				.findViewById(R.id.cate_hscroll);
		final LinearLayout line = (LinearLayout) convertView
				.findViewById(R.id.cate_line);
		final TextView tv = (TextView) convertView
				.findViewById(R.id.category_list_text);

		// Every position except cate.size()-1 is a normal group; with four CategoryData entries,
		// positions 0 to 2 get grids and position 3 gets the fixed label.
		if (position != cate.size() - 1) {
			String name = texts.get(position);
			tv.setText(name);
			tv.setTextColor(activity.getResources().getColor(
					R.color.typeface_color_black));
			CategoryData c = cate.get(position);
			List<Category> list = c.getList();
			addListListen(convertView, list);

			// A flag of 0 shows the row collapsed with the right arrow; any other value shows the
			// grid, the line, the highlight colour and the down arrow.
			if (c.getFlag() == 0) {
				hscroll.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				img.setBackgroundResource(R.drawable.youjiantou);
			} else {
				hscroll.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				tv.setTextColor(activity.getResources().getColor(
						R.color.fenhong));
				img.setBackgroundResource(R.drawable.xiajiantou);
				// Tapping the line collapses the row in these views only; the flag in c is not
				// changed, so a later bind of this row shows it expanded again.
				line.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						img.setBackgroundResource(R.drawable.youjiantou);
						hscroll.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						tv.setTextColor(activity.getResources().getColor(
								R.color.typeface_color_black));
					}
				});
			}
		}

		else {
			tv.setText("编辑精选");
			tv.setTextColor(activity.getResources().getColor(
					R.color.typeface_color_black));
			hscroll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			img.setBackgroundResource(R.drawable.youjiantou);
		}
		return convertView;

	}

	static class ViewHolder {
		GridView grid = null;
		LinearLayout tline = null;
	}

	public void addListListen(View convertView, final List<Category> list) {

		GridView grid = (GridView) convertView
				.findViewById(R.id.category_gridview);
		CateGridAdaptor gridAdapter = new CateGridAdaptor(activity, list);
		int itemCount = gridAdapter.getCount();

		// Each category counts for 75 dp of grid width and a 60 dp column; 4 items at density 2.0
		// give a 600 px wide grid with 120 px columns.
		int allWidth = (int) (75 * itemCount * density);
		int itemWidth = (int) (60 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);

		grid.setLayoutParams(params);

		// This spacing is in raw pixels and is not scaled by density.
		grid.setHorizontalSpacing(15);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setColumnWidth(itemWidth);
		// One column per item keeps every category on a single row, which the horizontal scroll
		// view then scrolls.
		grid.setNumColumns(itemCount);
		grid.setAdapter(gridAdapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Category c = list.get(position);
				String cid = c.getCid();
				String name = c.getCtitle();
				Intent intent = new Intent();
				// The caller receives result code 1 with extras flag 1, ff 2, the title and the
				// cid; finish() then closes this screen so the result is delivered.
				intent.putExtra("flag", 1);
				intent.putExtra("name", name);
				intent.putExtra("cid", cid);
				intent.putExtra("ff", 2);
				activity.setResult(1, intent);
				activity.finish();
			}

		});

	}
}
