/*
 * Builds a selection menu from the photo_dialog layout. The take-photo and pick-photo buttons both
 * report to the single listener the caller passes, so that listener must tell them apart by the
 * clicked view. The cancel button closes the window on its own.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jalrivio.hairstyle.R;

/**
 * 选择图片的弹出框：拍照和从相册选择交给调用者的监听器，取消或点框外关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		// The layout is inflated with no parent, so the window's own width and height set below
		// decide its size.
		View menuView = LayoutInflater.from(context).inflate(R.layout.photo_dialog, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		// The menu spans the full width and is only as tall as its buttons need.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background lets the back key and a touch outside close the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
