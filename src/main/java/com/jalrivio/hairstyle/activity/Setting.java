/*
 * Settings screen: it picks one of two layouts from Utils.getView, binds the views and the stored
 * user profile in initview, then wires a click listener for each row. The avatar is refreshed from
 * the stored profile in onResume and in onActivityResult for request code 1. A remote avatar URL
 * goes through ImageDownLoader, an empty one falls back to a local picture path, and with neither
 * the default head drawable is used. Leaving by the back button or the back key finishes the
 * activity; when it was started with extra "flag" equal to 1, it also returns result code 8.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * The profile fields are filled from Utils in initview. Logout clears avatar, username and female
 * here too, so a later back press returns the cleared values.
 */
public class Setting extends Activity {
	private ImageView back;
	private ImageView icon;
	private TextView code;
	RelativeLayout person;
	private LinearLayout clear_img;
	private LinearLayout feekback;
	private LinearLayout update;
	private LinearLayout exit;
	private LinearLayout about;
	private LinearLayout more;
	FeedbackAgent agent;
	private Context mContext = this;
	private ImageDownLoader mImageDownLoader = null;
	int flag;
	int i;
	String useraddr;
	String username, avatar, female, city;
	 String uid,barber,shopaddress,tellphone,reg_time,Email;
	 String attention_nums,fens_nums;
	 User_info u = null;
	String androidId ;
	Context context = this; 
	@SuppressLint("SdCardPath") 
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState); 
		// A getView value of 0 selects R.layout.setting, and any other value selects setting2.
		// Both layouts must supply every id that initview looks up.
		int buju = Utils.getView(context);
		if (buju == 0){
			setContentView(R.layout.setting);
		}else{
			setContentView(R.layout.setting2);
		}
		PublicActivity.activityList.add(this);
		// Must run before the listeners below are attached, because it assigns the view fields
		// that they dereference.
		initview();   
		exit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MobclickAgent.onEvent(context,"Setting_exit","退出登陆");
				// Writes reg 0, the value that the person row and onResume treat as not logged in.
				Utils.setReg(Setting.this, 0);
				// City and address are read before the profile is overwritten, so the location
				// survives the logout while every other stored value is reset.
				String city = Utils.getUser_info(context).getCity();
				 useraddr = Utils.getUser_info(context).getUseraddr();
				Utils.setUser_info(context, "0", "", "",
						"否", "女", "", "", "", "", useraddr, city, "0", "0");
				//清除切换前用户的信息
				avatar = "";
				username= "";
				female = "女";
				Intent intent = new Intent(Setting.this, FirstActivity.class);
				// Request code 100 is not handled by onActivityResult, which only reacts to 1. The
				// avatar is refreshed by onResume when this screen comes back.
				startActivityForResult(intent, 100);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// flag comes from the "flag" intent extra (default 0). Only the caller that passed
				// 1 receives result 8 with the name, address, avatar URL and gender extras.
				if (flag == 1) {
					Intent intent = new Intent();
					intent.putExtra("name", username);
					intent.putExtra("tadd", useraddr);
					intent.putExtra("iconurl", avatar);
					intent.putExtra("female", female);
					setResult(8, intent);
					Setting.this.finish();
				} else {
					Setting.this.finish();
				}
				// Called after finish so that the exit uses the left-slide animation.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"Personal setting","个人设置");
				int  reg = Utils.getReg(context);
				// Without a registration the user is sent to the login flow; otherwise the Person
				// screen opens.
				if (reg == 0) {
					Intent intent = new Intent(Setting.this, FirstActivity.class);
					startActivityForResult(intent, 100);
				} else {
					MobclickAgent.onEvent(mContext, "setting", "个人信息");
					Intent intent = new Intent(Setting.this, Person.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		});
		clear_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"Clear the cache","清除缓存");
				MobclickAgent.onEvent(mContext, "setting", "清除缓存");
				AlertDialog dialog;
				dialog = new AlertDialog.Builder(Setting.this)
						.setIcon(R.drawable.icon114)
						.setTitle("确定要清除缓存？").setMessage("你确定要清除缓存吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Only direct children of this fixed folder are deleted.
										// File.delete does not remove a directory that still has
										// contents. The toast is shown whatever the deletions
										// return.
										File dir = new File("/mnt/sdcard/HairStyle");
										if (dir.exists()) {
											File[] files = dir.listFiles();
											for (int i=0; i < files.length; i++) {
												files[i].delete();
											}
										}
										Toast.makeText(Setting.this, "缓存清除成功！", Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				dialog.show();
			}
		});
		feekback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"Feedback","给我们反馈");
				// agent is created in initview, so it is ready by the time any click arrives.
				agent.startFeedbackActivity();
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"About us","关于我们");
				MobclickAgent.onEvent(mContext, "setting", "关注我们");
				Intent intent = new Intent(Setting.this, Us.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Setting.this,MoreWeb.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "setting", "版本更新");
				// Enables the update SDK's log output before the check starts.
				Log.LOG = true;
				UmengUpdateAgent.forceUpdate(mContext);
				UmengUpdateAgent.update(mContext);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						// Status 0 opens the SDK's update dialog with the response. Statuses 1, 2
						// and 3 each show a toast (no update, no wifi, timeout), and any other
						// status does nothing.
						switch (updateStatus) {
						case 0:
							UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
							break;
						case 1:
							Toast.makeText(mContext, "没有更新",Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(mContext, "超时",Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
			}
		});
	}


	// 初始化
	public void initview() {
		back = (ImageView) findViewById(R.id.set_back);
		icon = (ImageView) findViewById(R.id.personal_headimg);
		code = (TextView) findViewById(R.id.setting_vercode);
		person = (RelativeLayout) findViewById(R.id.setting_personal);
		clear_img = (LinearLayout) findViewById(R.id.setting_clear_img);
		feekback = (LinearLayout) findViewById(R.id.setting_feekback);
		update = (LinearLayout) findViewById(R.id.setting_update);
		about = (LinearLayout) findViewById(R.id.guanzhu);
		more = (LinearLayout) findViewById(R.id.setting_more);
		exit = (LinearLayout) findViewById(R.id.setting_exit);
		agent = new FeedbackAgent(this);
		mImageDownLoader = new ImageDownLoader(this);
		// Read once here; both back paths use it to decide whether to set a result.
		flag = getIntent().getIntExtra("flag", 0);
		// A local variable that shadows the field u, which stays null.
		User_info u = Utils.getUser_info(context);
		uid = u.getUid();
		username = u.getUsername();
		avatar = u.getAvatar();
		barber = u.getBarber();
		female = u.getFemale();
		shopaddress = u.getShopaddress();
		tellphone = u.getTellphone();
		Email = u.getEmail();
		reg_time = u.getReg_time();
		useraddr = u.getUseraddr();
		// city is taken from getUseraddr, so it holds the same value as useraddr.
		city = u.getUseraddr();
		attention_nums = u.getAttention_nums();
		fens_nums = u.getFens_nums();
		 androidId = Utils.getInfo(mContext).getOid();
		// Shows the version name from Utils.getInfo in the version row.
		code.setText(Utils.getInfo(context).getVersonname());
		 // The image can arrive two ways. The return value is shown at once when non-null, and the
		 // listener sets it when it delivers a bitmap. Both paths skip null bitmaps.
		 Bitmap bitmap = mImageDownLoader.downloadImage(avatar,  
				 new ImageDownLoader.onImageLoaderListener() {  
			@Override  
			public void onImageLoader(Bitmap bitmap, String url) {  
				if (icon != null && bitmap != null) {  
					icon.setImageBitmap(bitmap);
				}  
			}  
		});  
		 if (bitmap != null) {  
			 icon.setImageBitmap(bitmap);
		 }
	}

	// 设置头像的更新
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 1 triggers a refresh, and resultCode is ignored. The avatar is re-read
		// from the stored profile rather than from the returned intent.
		if (requestCode == 1) {
			avatar = Utils.getUser_info(context).getAvatar();
			// Empty avatar: a 45 by 45 thumbnail from the local path is shown if one is stored;
			// otherwise head is set as the background, not the image.
			if (avatar.equals("")){
				String path = Utils.getPath(getApplicationContext());
					if (path != null && !path.equals("")){
						
				Bitmap thumb = Utils.convertToBitmap(path, 45, 45);
				icon.setImageBitmap(thumb);
					}else{
						icon.setBackgroundResource(R.drawable.head);
					}
			}else{
				 Bitmap bitmap = mImageDownLoader.downloadImage(avatar,  
						 new ImageDownLoader.onImageLoaderListener() {  
					@Override  
					public void onImageLoader(Bitmap bitmap, String url) {  
						if (icon != null && bitmap != null) {  
							icon.setImageBitmap(bitmap);
						}  
					}  
				});  
				 if (bitmap != null) {  
					 icon.setImageBitmap(bitmap);
				 }
			}
		}
		// Called last, after the avatar refresh, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled. Other keys are passed to the superclass, and
		// its answer is returned.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 1) {
				Intent intent = new Intent();
				// Unlike the back button, the back key returns result 8 with an intent that
				// carries no extras.
				setResult(8, intent);
				Setting.this.finish();
			} else {
				Setting.this.finish();
			}
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		// onResume also runs after onCreate, so the avatar loaded in initview is loaded once more
		// here. The same three-way fallback as onActivityResult applies.
		int  reg = Utils.getReg(context);
		if (reg != 0) {
				avatar = Utils.getUser_info(context).getAvatar();
				if (avatar.equals("")){
					String path = Utils.getPath(getApplicationContext());
						if (path != null && !path.equals("")){
							
					Bitmap thumb = Utils.convertToBitmap(path, 45, 45);
					icon.setImageBitmap(thumb);
						}else{
							icon.setBackgroundResource(R.drawable.head);
						}
				}else{
					 Bitmap bitmap = mImageDownLoader.downloadImage(avatar,  
							 new ImageDownLoader.onImageLoaderListener() {  
						@Override  
						public void onImageLoader(Bitmap bitmap, String url) {  
							if (icon != null && bitmap != null) {  
								icon.setImageBitmap(bitmap);
							}  
						}  
					});  
					 if (bitmap != null) {  
						 icon.setImageBitmap(bitmap);
					 }
				}
		} else {
			// When not registered, the default head drawable is shown as the image.
			icon.setImageResource(R.drawable.head);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume above, so the analytics session covers only the time
		// in the foreground.
		MobclickAgent.onPause(mContext);
	}
}
