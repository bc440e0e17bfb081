/*
 * Binds a list of User entries to rows that each show a year and date split from the entry's time
 * and a three-column grid of that entry's hair styles. Tapping a grid cell combines the profile
 * from data's user with the tapped style into a User_info and opens HairInfo with flag 11. The
 * adapter's eid, b_coll and b_like travel together: when the tapped style's eid matches eid, the
 * stored flags are sent and HairInfo is opened for a result. For any other style the flags are
 * looked up in the DataHelper instead.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.activity.HairInfo;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User;
import com.jalrivio.hairstyle.entity.User_info;

import java.util.List;
import java.util.StringTokenizer;

public class UserAdaptor extends BaseAdapter{
	Activity activity;
	private User data;
	User_info u ;
	 List<User> list ;
	int f=0;
	List<String> str;
	/**
	 * Width in pixels from which the grid's column width is derived.
	 */
	int width;
	
	/**
	 * Collect and like flags sent unchanged only for the style whose eid equals eid; other styles
	 * get theirs from db.
	 */
	int b_coll;
	int b_like;
	String eid;
	private DataHelper db = null;
	public UserAdaptor(Activity activity,User data, List<User> list,int f,List<String> str,int width, int b_coll,int b_like,String eid) {
		 
		this.activity=activity;
		this.data = data;
		this.list = list;
		this.f=f;
		this.str=str;
		this.width=width;
		this.b_coll = b_coll;
		this.b_like = b_like;
		this.eid = eid;
		db = new DataHelper(activity.getApplicationContext());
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
		TextView title;
		TextView year;
		TextView date;
		GridView grid;
		
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String year = null;
		String date = null;
		// Only a newly inflated row looks up its views; a recycled row reuses the holder kept in
		// its tag.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.userall_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.year = (TextView) convertView.findViewById(R.id.user_timeyear);
			holder.date = (TextView) convertView.findViewById(R.id.user_timemonth);
			holder.grid = (GridView) convertView .findViewById(R.id.user_grid);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        final User us = list.get(position);
        String time = us.getTime();
        final List<HairStyle> hairStyles=us.getListhair();
        String split = "/";
        // The time must split on "/" into an even number of parts: "a/b" gives year "a" and date
        // "b", with four parts the last pair wins, an odd count makes the second nextToken throw
        // NoSuchElementException, and an empty time leaves both null.
        StringTokenizer token = new StringTokenizer(time, split);
        while (token.hasMoreTokens()) {
            year = token.nextToken();
            date = token.nextToken();
        }
	    holder.year.setText(year);
		holder.date.setText(date);
		// A new grid adapter is built on every bind, so a recycled row's grid shows this entry's
		// styles and not the previous ones.
		UserGridAdaptor gridAdapter=new UserGridAdaptor(activity, hairStyles);
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		holder.grid.setLayoutParams(params); // 将布局属性参数应用到GridView中
		holder.grid.setHorizontalSpacing(5); // 水平间距
		holder.grid.setVerticalSpacing(5); // 垂直间距
		holder.grid.setStretchMode(GridView.NO_STRETCH);
		// Three columns of a third of the width minus 10 px each; with width = 720 each column is
		// 230 px, leaving room for the 5 px spacing.
		holder.grid.setColumnWidth(width/3-10);
		holder.grid.setNumColumns(3); // 设置显示的列数
		holder.grid.setAdapter(gridAdapter);
        
		// The listener is replaced on every bind and captures this row's hairStyles, so a tap
		// indexes into the entry shown now.
		holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Here position is the grid cell, shadowing the row position of getView.
				HairStyle hs = hairStyles.get(position);
				String eid = hs.getEid();
				String title = hs.getTitle();
				String imgurl = hs.getSmallimage();
				String praise = hs.getPraise();
				// Profile fields come from data's user, not from the list entry us; the field u is
				// overwritten on each tap.
				u = data.getU();
				String uid = u.getUid(); // uid
				String username = u.getUsername(); // 注册用户名字
				String lastupdate = u.getLastupdate(); // 最后一次记录
				String openid = u.getOpenid();
				String avatar = u.getAvatar(); // 头像
				String barber = u.getBarber(); // 是否是理发店用户
				String female = u.getFemale(); // 性别
				String shopaddress = u.getShopaddress(); // 理发店地址
				String tellphone = u.getTellphone(); // 电话
				String Email = u.getEmail(); // 邮箱
				String reg_time = u.getReg_time();
				String useraddr = u.getUseraddr();
				String attention_nums = u.getAttention_nums();
				String fens_nums = u.getFens_nums();
				Intent intent = new Intent(activity, HairInfo.class);
				// The local eid shadows the field, hence the qualified name; a match reuses the
				// adapter's flags and opens HairInfo for a result with request code 1.
				if (eid.equals(UserAdaptor.this.eid)) {
					User_info u = new User_info(uid, username,lastupdate,openid, avatar, barber, female,
							shopaddress, tellphone, Email, reg_time, useraddr,
							attention_nums, fens_nums, eid, title,imgurl,praise,b_coll,b_like );
					intent.putExtra("user_info", u);
					intent.putExtra("flag", 11);
					activity.startActivityForResult(intent, 1);
					
				}else {
					// The tapped style's own flags; the fields keep those of the adapter's entry.
					int b_coll, b_like;
					// A non-null eid on what find returns sets the collect flag; findlike sets the
					// like flag the same way.
					if (db.find(eid).getEid() != null) {
						b_coll = 1;
					} else {
						b_coll = 0;
					}
					if (db.findlike(eid).getEid() != null) {
						b_like = 1;
					} else {
						b_like = 0;
					}
					User_info u = new User_info(uid, username,lastupdate,openid, avatar, barber, female,
							shopaddress, tellphone, Email, reg_time, useraddr,
							attention_nums, fens_nums, eid, title,imgurl,praise,b_coll,b_like );
					intent.putExtra("user_info", u);
					intent.putExtra("flag", 11);
					// Opened without a result, unlike the matching branch.
					activity.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	

	
	
	

}
