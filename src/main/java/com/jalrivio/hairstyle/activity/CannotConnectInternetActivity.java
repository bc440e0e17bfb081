/*
 * Shows a title-less screen for a failed connection with two image buttons. Exit finishes every
 * activity held in the shared PublicActivity list, including this one because it adds itself
 * there. Retry starts FirstActivity and finishes this screen.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.PublicActivity;

public class CannotConnectInternetActivity extends Activity{
	private ImageButton restart;
	private ImageButton back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cannot_connect_internet);
		//将Activity添加到容器中
		PublicActivity.activityList.add(this);
		//初始化控件
		restart=(ImageButton)findViewById(R.id.cuo_try);
		back=(ImageButton)findViewById(R.id.cuo_exit);
		//为返回按钮添加监听器
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i = 0; i < PublicActivity.activityList.size(); i++){
					if (null != PublicActivity.activityList.get(i)){
						PublicActivity.activityList.get(i).finish();
					}
				}
				
			}
		});
		//为重试按钮添加监听
		restart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CannotConnectInternetActivity.this,FirstActivity.class);
				startActivity(intent);
				// Finishing here keeps the back button from returning to this error screen.
				finish();
			}
		});
	}
	

}
