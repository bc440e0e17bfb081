/*
 * Builds the app's main screen: a tab host with five tabs, each running its own activity, switched
 * by a bottom radio group that also logs an analytics event per tab. On creation it also shows a
 * launch ad banner that is hidden again after four seconds. Two background threads feed that
 * banner through one main-thread handler: one sleeps and then sends message 2 to hide it, the
 * other fetches the ad data and sends message 1 to fill the image. The fetched ad is held in a
 * field that both threads and the click listener read.
 */
package com.jalrivio.hairstyle.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.activity.dataload.ImageLoader;
import com.jalrivio.hairstyle.entity.ADBean;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class TabHostActivity extends TabActivity {
	Context context =this;
	TabHost.TabSpec tabSpec;
	RadioGroup radioGroup;
	TabHost tabHost;
	RelativeLayout bottom_layout;
	private ImageView adblink_iv =null;
	private ImageView closed_iv=null;
	private RelativeLayout adb_rl =null;
	/**
	 * Written by the fetch thread and read by the handler and the ad click listener; null means no
	 * ad is available.
	 */
	private ADBean adBean = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);

		tabHost = getTabHost();
		// The tag strings given here must match the ones passed to setCurrentTabByTag below, or
		// the radio buttons will not switch tabs.
		tabHost.addTab(tabHost.newTabSpec("look")
				.setIndicator("look")
				.setContent(new Intent(this,MainActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("trends")
				.setIndicator("trends")
				.setContent(new Intent(this,Trends.class)));
		tabHost.addTab(tabHost
				.newTabSpec("photo")
				.setIndicator("photo")
				.setContent(new Intent(this,Photo.class)));
		tabHost.addTab(tabHost
				.newTabSpec("barber")
				.setIndicator("barber")
				.setContent(new Intent(this,ZhuanTi.class)));
		tabHost.addTab(tabHost
				.newTabSpec("about")
				.setIndicator("about")
				.setContent(new Intent(this,About.class)));
		
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		
		// Must run after setContentView, because it looks up the banner views in this layout.
		adBlink();
	}

	// tab 的选择便签反馈事件监听
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the look and trends tabs log an event name equal to their tab tag; the other
			// three log different names.
			switch (checkedId) {
			case R.id.radio_look: {
				MobclickAgent.onEvent(context, "look", "look");
				tabHost.setCurrentTabByTag("look");
				break;
			} 
			case R.id.radio_trends: {
				MobclickAgent.onEvent(context, "trends", "trends");
				tabHost.setCurrentTabByTag("trends");
				break;
			}
			case R.id.radio_photo: {
				MobclickAgent.onEvent(context, "dianshang", "dianshang");
				tabHost.setCurrentTabByTag("photo");
				break;
			}
			case R.id.radio_barber: {
				MobclickAgent.onEvent(context, "zhuanti", "zhuanti");
				tabHost.setCurrentTabByTag("barber");
				break;
			}
			case R.id.radio_about: {
				MobclickAgent.onEvent(context, "me", "me");
				tabHost.setCurrentTabByTag("about");
				break;
			}
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent needs onResume and onPause in pairs to time each session.
		MobclickAgent.onResume(context);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/**
	 * 启动的广告
	 */
	private void adBlink(){
		// The views must be found before listeners are attached and before delayed() makes the
		// banner visible, or these calls would hit null references.
		adBInit();
		adBListener();
		// The hide timer starts before the fetch, so the banner stays up for four seconds whether
		// or not the ad data ever arrives.
		delayed(4000);
		adBLoad();
	}
	
	private void adBLoad(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Runs off the main thread, so the result is handed back to the handler
					// instead of touching views here.
					DataService dataParsing = new DataService();
					adBean=dataParsing.getAdBlinkData(TabHostActivity.this, getResources()
							.getString(R.string.app_id));
					handler.sendMessage(handler.obtainMessage(1));
				}catch(Exception e){
					adBean = null;
					// No case in the handler matches -1, so on failure the banner simply waits for
					// the timer to hide it.
					handler.sendMessage(handler.obtainMessage(-1));
				}
			}
		}).start();
	}
	
	//控件的事件监听
	private void adBListener(){
		//点击热门广告
		adblink_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before the fetch finishes, or after it failed, does nothing.
				if(adBean!=null){
					Intent intent= new Intent(TabHostActivity.this,MoreWeb.class);
					intent.putExtra("url",adBean.getAdLink());
					startActivity(intent);
				}
			}
		});
		closed_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adb_rl.setVisibility(View.GONE);
			}
		});
	}
	
	//控件的初始化
	private void adBInit() {
		adblink_iv=(ImageView)findViewById(R.id.adblink_iv);
		closed_iv=(ImageView)findViewById(R.id.closed_iv);
		adb_rl = (RelativeLayout)findViewById(R.id.adb_rl);
	}
	
	/**
	 * 显示广告，几秒后隐藏
	 * @param time 显示的毫秒数
	 */
	private void delayed(final int time){
		adb_rl.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Thread.sleep(time);
					handler.sendMessage(handler.obtainMessage(2));
				}catch(Exception e){
					// An interrupted sleep still hides the banner, just earlier.
					handler.sendMessage(handler.obtainMessage(2));
				}
			}
		}).start();
	}
	
	/**
	 * Created along with the activity, so handleMessage runs on the activity's main thread, where
	 * the banner views may be changed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adBean != null) {
					// The banner is hidden when the advertised package is already installed on the
					// device.
					if (Utils.isInstalledOfApp(TabHostActivity.this,
							adBean.getPackagename())) {
						adb_rl.setVisibility(View.GONE);
					} else {
						ImageLoader imageLoader = new ImageLoader(
								TabHostActivity.this);

						// Shows R.drawable.kaiji_img until the ad image loads.
						imageLoader.DisplayImage(adBean.getAdImage(),
								TabHostActivity.this, adblink_iv, 1000,
								R.drawable.kaiji_img);
					}
				} else {
					adb_rl.setVisibility(View.GONE);
				}
				break;
			case 2:
				adb_rl.setVisibility(View.GONE);
				break;
			}
		}
	};

}
