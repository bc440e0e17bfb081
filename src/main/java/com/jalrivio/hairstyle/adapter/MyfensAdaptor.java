/*
 * Shows the fans list with exactly the attention rows, only on the myfens_list_item layout with
 * its fens view ids.
 */
package com.jalrivio.hairstyle.adapter;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;

import java.util.List;

/**
 * 粉丝列表：头像、名字、地址；滚到下面时显示回到顶部的按钮
 */
public class MyfensAdaptor extends MyAttentionAdaptor {

	public MyfensAdaptor(Activity activity, List<User_info> data, ListView listView, Button top) {
		// The ids given here must exist in that layout, because the parent's getView looks them up
		// by these values.
		super(activity, data, listView, top, R.layout.myfens_list_item,
				R.id.fens_icon, R.id.fens_name, R.id.fens_add);
	}
}
