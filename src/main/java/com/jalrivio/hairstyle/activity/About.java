/*
 * A profile screen that shows the user's name, city, gender icon, follow and fan counts and
 * avatar, all read through Utils from stored user info, and sends taps on its sections to other
 * screens. onCreate fills the views first and then wires the listeners. Most listeners check reg:
 * when it is 0 they open FirstActivity with request 100 instead of their screen. onResume reads
 * reg and the user info again, so values changed on other screens show on return. A new avatar
 * photo, from the camera (request 1) or a picker (request 2), ends in send(), and the back key or
 * the exit menu item finishes every activity in PublicActivity.activityList.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.asty.ImageDownLoader.onImageLoaderListener;
import com.jalrivio.hairstyle.entity.User;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class About extends Activity {
	/**
	 * Camera captures are written here; usericonOnClick calls mkdir on it before each capture.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long mExitTime;
	/**
	 * Set just before request 1 starts the camera, and read when that result comes back.
	 */
	File mCurrentPhotoFile;
	private ImageView usericon;
	/**
	 * A new instance is built on each avatar tap while reg is nonzero; usericonOnClick dismisses
	 * it before acting on the chosen button.
	 */
	SelectPicPopupWindow menuWindow;
	private TextView name, tv_city;
	private ImageView sex_img;
	private LinearLayout collct, share, message;
	ImageView setting, beijing;
	View mView;
	RelativeLayout bg;
	/**
	 * Copies of the stored User_info fields, filled in initdata and onResume; send() writes these
	 * copies back, so they must hold the latest values.
	 */
	String female, city, tellphone, shopaddress, barber, Email,
			versonname, reg_time, username, useraddr,
			fens_nums, attention_nums, avatar,androidId,selfuid;
	User data;
	File f;
	/**
	 * reg comes from Utils.getReg; the value 0 sends most taps to FirstActivity and makes onResume
	 * show the anonymous defaults.
	 */
	int i,reg;
	SharedPreferences info;
	public ImageDownLoader mImageDownLoader = null;
	LinearLayout line_attention,line_fens;
	TextView tv_attention,tv_fens;
	/**
	 * File path of the newest avatar photo, set in onActivityResult and broadcast by send().
	 */
	String path;
	Context context=this;
	/**
	 * Last decoded avatar photo. When the avatar URL is empty, it is shown before the stored path
	 * is tried.
	 */
	Bitmap bm=null;
	Bitmap photobit;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.about);
	// Registering here lets the double back press and the exit menu item finish this screen along
	// with the others in the list.
	PublicActivity.activityList.add(About.this);
	// initview must run before initdata, because initdata writes into the views that initview
	// looks up.
	initview();
	initdata();
    // Request codes 9 and 10 are the only screen results that onActivityResult handles, by
    // rereading the counts; 100, 4, 5, 6 and 8 have no branch there.
    line_attention.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "About attention", "关于-关注");
			// FirstActivity's result has no branch of its own; onResume reads reg again when this
			// screen returns to the front.
			if (reg == 0) {
				Intent intent = new Intent(About.this, FirstActivity.class);
				About.this.startActivityForResult(intent, 100);
			} else {
				Intent intent=new Intent(About.this,MyAttention.class);
				intent.putExtra("flag", 20);
				intent.putExtra("uid", selfuid);
				intent.putExtra("name", username);
				About.this.startActivityForResult(intent, 9);
				About.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			
		}
	});
    line_fens.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "About fans", "关于-粉丝");
			if (reg == 0) {
				Intent intent = new Intent(About.this, FirstActivity.class);
				About.this.startActivityForResult(intent, 100);
			} else {
				Intent intent=new Intent(About.this,Myfens.class);
				intent.putExtra("uid", selfuid);
				intent.putExtra("name", username);
				intent.putExtra("flag", 30);
				About.this.startActivityForResult(intent, 10);
				About.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			
		}
	});
	// While reg is nonzero, the tap only opens the photo popup at the bottom of the person layout;
	// the choice is handled in usericonOnClick.
	usericon.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "Add head portrait", "添加头像");
			if (reg == 0) {
				Intent intent = new Intent(About.this, FirstActivity.class);
				About.this.startActivityForResult(intent, 100);
			} else {
				//实例化SelectPicPopupWindow
				 menuWindow = new SelectPicPopupWindow(About.this, usericonOnClick);
				//显示窗口
				 menuWindow.showAtLocation((View) About.this.findViewById(R.id.person), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
			}
		}
	});
	collct.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "Collection", "我的收藏");
			MobclickAgent.onEvent(context, "about", "我的收藏");
			if (reg == 0) {
				Intent intent = new Intent(About.this, FirstActivity.class);
				About.this.startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(About.this, MyCollect.class);
				About.this.startActivityForResult(intent, 4);
				About.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}
	});
	message.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "Information", "我的信息");
			MobclickAgent.onEvent(context, "about", "我的消息");
			if (reg == 0) {
				Intent intent = new Intent(About.this, FirstActivity.class);
				About.this.startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(About.this, MyMessage.class);
				About.this.startActivityForResult(intent, 5);
				About.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}
	});
	share.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "My share", "我的分享");
			MobclickAgent.onEvent(context, "about", "我的分享");
			if (reg == 0) {
				Intent intent = new Intent(About.this, FirstActivity.class);
				About.this.startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(About.this, MyShare.class);
				About.this.startActivityForResult(intent, 6);
				About.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}
	});
	// Settings opens whatever reg is, and it passes the name, address and avatar URL read most
	// recently.
	setting.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "about", "设置");
			Intent intent=new Intent(About.this,Setting.class);
			intent.putExtra("flag", 1);
			intent.putExtra("name", username);
			intent.putExtra("tadd", useraddr);
			intent.putExtra("iconurl",avatar);
			About.this.startActivityForResult(intent, 8);
			About.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	});
	
}

public void initview() {
	mImageDownLoader = new ImageDownLoader(this);
	usericon = (ImageView) this.findViewById(R.id.about_icon);
	name = (TextView) this.findViewById(R.id.about_name);
	tv_city=(TextView) this.findViewById(R.id.about_add);
	sex_img = (ImageView) this.findViewById(R.id.about_sex);
	line_attention =(LinearLayout) this.findViewById(R.id.about_line_attention);
	tv_attention =(TextView) this.findViewById(R.id.about_attenntion);
	line_fens =(LinearLayout) this.findViewById(R.id.about_line_fans);
	tv_fens =(TextView) this.findViewById(R.id.about_fans);
	collct = (LinearLayout) this.findViewById(R.id.about_coll);
	share = (LinearLayout) this.findViewById(R.id.about_share);
	message = (LinearLayout) this.findViewById(R.id.about_message);
	setting = (ImageView) this.findViewById(R.id.about_setting);
	bg = (RelativeLayout) this.findViewById(R.id.about_bg);
}
/**
 * Reads reg, the device info and every user field, then draws the screen. onResume repeats the
 * same drawing logic for registered users.
 */
private void initdata() {
	reg=Utils.getReg(context);
	androidId = Utils.getInfo(context).getOid();
	versonname = Utils.getInfo(context).getVersonname();
	User_info u = Utils.getUser_info(context);
	selfuid=u.getUid();
	username = u.getUsername();
	avatar = u.getAvatar();
	barber = u.getBarber();
	female = u.getFemale();
	shopaddress = u.getShopaddress();
	tellphone = u.getTellphone();
	Email = u.getEmail();
	reg_time = u.getReg_time();
	useraddr = u.getUseraddr();
	city = u.getCity();
	attention_nums = u.getAttention_nums();
	fens_nums = u.getFens_nums();
	bg.setBackgroundResource(R.drawable.bj);
	// With no avatar URL, the fallback order is bm, then the path from Utils.getPath scaled to 110
	// by 110, then the default head drawable. Here bm is still null, because nothing sets it
	// before onCreate runs this method.
	if(avatar.equals("")){
		if(bm!=null&&!bm.equals("")){
			usericon.setImageBitmap(bm);
		}else{
			String path = Utils.getPath(getApplicationContext());
			if (path != null && !path.equals("")) { 
		        Bitmap thumb = Utils.convertToBitmap(path, 110, 110);
		        usericon.setImageBitmap(thumb);
				}else{
					usericon.setBackgroundResource(R.drawable.head);
				}
				
		}
		
	}else{
		// A non-null return is shown at once; the listener shows a bitmap delivered later through
		// the callback and ignores a null one.
		Bitmap bitmap = mImageDownLoader.downloadImage(avatar,
			new onImageLoaderListener() { 
					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						if (usericon != null && bitmap != null) {
							 usericon.setImageBitmap(bitmap);
						 }
					}
				
			});
	if (bitmap != null) {
		usericon.setImageBitmap(bitmap);
	}
	}
	
	if(city.equals("")){
		tv_city.setText("来自火星");
	}else{
		tv_city.setText(city);
	}
	if(username.equals("")){
		name.setText("匿名");
	}else{
	// Names of eight or more characters are cut to their first eight plus an ellipsis. A
	// 10-character name shows 8 characters and "…", and so does a name of exactly 8.
	if (username.length() >= 8) {
		name.setText(username.substring(0, 8) + "…");

	} else {
		name.setText(username);
	}}
	// Only the value "0" selects the nv drawable; any other value, the empty string included,
	// selects nan.
	if (female.equals("0")) {
		sex_img.setBackgroundResource(R.drawable.nv);
	} else {
		sex_img.setBackgroundResource(R.drawable.nan);
	}
	tv_attention.setText(attention_nums);
	tv_fens.setText(fens_nums);
}
    @Override
	public void onResume() {		
		super.onResume();
		MobclickAgent.onResume(context);
		// reg is read on every resume, so a sign-in made in FirstActivity shows as soon as this
		// screen returns.
		reg=Utils.getReg(context);
		// The stored fields are left as they were; only the views are reset to the anonymous
		// defaults.
		if (reg == 0) {
			name.setText("匿名");
			sex_img.setBackgroundResource(R.drawable.nv);
			tv_attention.setText("0");
			tv_fens.setText("0");
			usericon.setImageResource(R.drawable.head);
		}else{
			// Same reading and drawing as initdata, except that bm may by now hold a photo taken
			// or picked here.
			User_info u = Utils.getUser_info(context);
			selfuid=u.getUid();
			username = u.getUsername();
			avatar = u.getAvatar();
			barber = u.getBarber();
			female = u.getFemale();
			shopaddress = u.getShopaddress();
			tellphone = u.getTellphone();
			Email = u.getEmail();
			reg_time = u.getReg_time();
			useraddr = u.getUseraddr();
			city = u.getCity();
			attention_nums = u.getAttention_nums();
			fens_nums = u.getFens_nums();
		avatar=Utils.getUser_info(context).getAvatar();
		if(avatar.equals("")){
			if(bm!=null&&!bm.equals("")){
				usericon.setImageBitmap(bm);
			}else{
				String path = Utils.getPath(getApplicationContext());
				if (path != null && !path.equals("")) { 
			        Bitmap thumb = Utils.convertToBitmap(path, 110, 110);
			        usericon.setImageBitmap(thumb);
					}else{
						usericon.setBackgroundResource(R.drawable.head);
					}
					
			}			
		}else{
			Bitmap bitmap = mImageDownLoader.downloadImage(avatar,
				new onImageLoaderListener() { 
						@Override
						public void onImageLoader(Bitmap bitmap, String url) {
							if (usericon != null && bitmap != null) {
								 usericon.setImageBitmap(bitmap);
							 }
						}
					
				});
		if (bitmap != null) {
			usericon.setImageBitmap(bitmap);
		}
		}
		
		
		if(city.equals("")){
			tv_city.setText("来自火星");
		}else{
			tv_city.setText(city);
		}
		if(username.equals("")){
			name.setText("匿名");
		}else{
		if (username.length() >= 8) {
			name.setText(username.substring(0, 8) + "…");

		} else {
			name.setText(username);
		}}
		if (female.equals("0")) {
			sex_img.setBackgroundResource(R.drawable.nv);
		} else {
			sex_img.setBackgroundResource(R.drawable.nan);
		}
		tv_attention.setText(attention_nums);
		tv_fens.setText(fens_nums);
		}
		
	}

    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

    /**
     * The quoted 'IMG' is literal text, and the time goes down to seconds. Two captures within the
     * same second therefore get the same file name.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	} 
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 reads the camera file named in mCurrentPhotoFile, because the capture intent
		// wrote its output there, and the returned data is not used.
		ContentResolver resolver = getContentResolver();
		/**
		 * 如果拍照成功，将Uri用BitmapFactory.decodeStream方法解析成bitmap图片，并显示在ImageView上
		 */
		if (requestCode == 1 && resultCode == RESULT_OK
				&& null != mCurrentPhotoFile
				&& !mCurrentPhotoFile.equals("")) {
			Uri photoUri = Uri.fromFile(mCurrentPhotoFile);			
			path=photoUri.getPath();	
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 4000 by 3000 photo decodes as 2000 by
			// 1500.
			options.inSampleSize = 2;
			try {
				bm = BitmapFactory.decodeStream(resolver
						.openInputStream(photoUri), null, options);
			} catch (FileNotFoundException e) {				
				e.printStackTrace();
				bm=null;
			}          
			if(bm!=null){
				usericon.setImageBitmap(bm);
			}			
			// send() runs even when decoding failed, because it broadcasts the path, which is
			// already set.
			send();
		}

		// No result-code check here. A cancelled pick is caught only by the null data test on the
		// next line.
		if (requestCode == 2) {
			// 取消选图时data为null
			Uri photoUri = data != null ? data.getData() : null;
			if (photoUri != null) {

				bm = decodeUriAsBitmap(photoUri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of each dimension, so 4000 by 3000 becomes
				// 1000 by 750. This result replaces the one from decodeUriAsBitmap.
				options.inSampleSize = 4;
				try {
					bm = BitmapFactory.decodeStream(resolver
							.openInputStream(photoUri), null, options);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					bm=null;
				}        
				// Turns the content URI into a file path through the MediaStore DATA column, so
				// send() can broadcast a path rather than a URI. A provider with no such column
				// (or no answer) gives no file to upload, and nothing is sent.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = this.managedQuery(photoUri, proj, null, null, null);
				int column_index = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index != -1 && cursor.moveToFirst()) {
					path = cursor.getString(column_index);
					if(bm!=null){
						usericon.setImageBitmap(bm);
					}
					send();
				}
			}

		}
		// Returning from the attention screen or the fans screen rereads both counts from stored
		// user info, whatever the result code.
		if(requestCode==9){
			attention_nums = Utils.getUser_info(context).getAttention_nums();
			fens_nums = Utils.getUser_info(context).getFens_nums();
			tv_attention.setText(attention_nums);
			tv_fens.setText(fens_nums);
		}
		if(requestCode==10){
			attention_nums = Utils.getUser_info(context).getAttention_nums();
			fens_nums = Utils.getUser_info(context).getFens_nums();
			tv_attention.setText(attention_nums);
			tv_fens.setText(fens_nums);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Decodes at full resolution with no sampling options, and returns null when the stream cannot
	 * be opened.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Runs only after a new photo has been taken or picked. It broadcasts the path with flag
	 * "about", then writes the user info back as this screen last read it.
	 */
	private void send() {
		final Intent intent = new Intent("com.jalrivio.hairstyleMyReceive");
		Bundle bundle = new Bundle();
		bundle.putString("flag", "about");
		bundle.putString("path", path);
		intent.putExtras(bundle);
    	sendBroadcast(intent);
    	Utils.setUser_info(getApplicationContext(), selfuid, username, avatar, barber, female, shopaddress, tellphone, Email, reg_time, useraddr, city, attention_nums, fens_nums);	
	}

	//拍照
    private OnClickListener usericonOnClick = new OnClickListener() {
		// The popup is dismissed before the switch, so it closes even for ids that match no case.
		public void onClick(View v) {
			menuWindow.dismiss();		 
			switch (v.getId()) {         
			case R.id.btn_take_photo:
				PHOTO_DIR.mkdir();
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The "output" key is MediaStore.EXTRA_OUTPUT, which asks the camera to write the
				// full image to this file.
				intent.putExtra("output", Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(intent, 1);
				break;

			case R.id.btn_pick_photo:
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Two back presses within 2000 ms exit the app. With a first press at t, a second at t+1500
	 * gives 1500, which is not over 2000, so the app exits; a second at t+2500 shows the toast
	 * again and resets the time. Returning true stops the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(System.currentTimeMillis()-mExitTime>2000){
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime=System.currentTimeMillis();
			}else{
				// restartPackage is called inside the loop, once for each non-null activity in the
				// list.
				for(int i=0;i<PublicActivity.activityList.size();i++){
			        if(PublicActivity.activityList.get(i)!=null){
			          PublicActivity.activityList.get(i).finish();
			         ActivityManager actMgr = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
			         actMgr.restartPackage(this.getPackageName());
			          }
			         }
			}
			handled=true;
			return handled;
			
			
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	/**
	 * The two item ids, Menu.FIRST and Menu.FIRST + 1, are the values onOptionsItemSelected
	 * compares against.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add()方法的四个参数，依次是：
		// 1、组别，如果不分组的话就写Menu.NONE,
		// 2、Id，这个很重要，Android根据这个Id来确定不同的菜单
		// 3、顺序，那个菜单现在在前面由这个参数的大小决定
		// 4、文本，菜单的显示文本
		menu.add(Menu.FIRST, Menu.FIRST, 1, "设置");
		menu.add(Menu.FIRST, Menu.FIRST + 1, 2, "退出");

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==Menu.FIRST){
			// Unlike the settings icon, this opens Setting with no extras and no request code.
			Intent intent=new Intent(this,Setting.class);
			this.startActivity(intent);
			
		}else if (item.getItemId()==Menu.FIRST+1) {
			// Same shutdown as the double back press: every non-null activity in the list is
			// finished.
			for(int i=0;i<PublicActivity.activityList.size();i++){
		        if(PublicActivity.activityList.get(i)!=null){
		          PublicActivity.activityList.get(i).finish();
		         ActivityManager actMgr = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		         actMgr.restartPackage(this.getPackageName());
		          }
		         }
		}
		
		return super.onOptionsItemSelected(item);
	}
}
