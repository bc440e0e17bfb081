/*
 * Lets the user set a nickname, a gender and an avatar image, then saves them and closes. Tapping
 * the avatar opens a popup whose buttons start either the system camera (request 1) or an image
 * picker (request 2). onActivityResult decodes a shrunken preview into iv_icon and records the
 * image's file path in path. Submitting, the back arrow or the back key ends in loadmessage, which
 * writes the name and gender through Utils, broadcasts path, and finishes with result 100. The
 * listeners share state through gender, path and mCurrentPhotoFile.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置用户信息的activity
 */
@SuppressLint("HandlerLeak") public class InfoSetting extends Activity {
	
	Context context = this;
	DataHelper db = null;
	String path;
	ImageView iv_icon, iv_nan, iv_nv, iv_back;
	Button btn_tijiao;
	EditText et_name;
	/**
	 * gender is what loadmessage stores, as a string, so a user who never taps either icon is
	 * saved as "0".
	 */
	int i,gender=0,flag;
    Boolean bnan=true,bnv=true;
	
	SharedPreferences share_icon;
    SelectPicPopupWindow menuWindow;
    /**
     * Built once, when the class is first loaded, from the external storage root; camera captures
     * are written into this folder.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");		//返回手机 DCIMcamera路径
    /**
     * Set only by the take-photo button; onActivityResult checks it for null before reading the
     * captured image.
     */
    File mCurrentPhotoFile;
	
	String username,female,Email,useraddr;
	String selfuid,tellphone,shopaddress,reg_time,city;
	String attention_nums, fens_nums;
	String versonname,androidId,barber;
	File ff;
	
	ProgressBar probar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infosetting);
		PublicActivity.activityList.add(this);

		// Must run before the listeners below are attached, because they use the view fields it
		// fills.
		initview();

		iv_nan.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    			iv_nan.setBackgroundResource(R.drawable.yixuannan_ipad);
    			iv_nv.setBackgroundResource(R.drawable.weixuanv_ipad);
    			// gender is 1 after iv_nan is chosen and 0 after iv_nv is chosen. The initial value 0
    			// matches iv_nv.
    			gender=1;
			}
		});
		
		iv_nv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    			iv_nv.setBackgroundResource(R.drawable.yixuanv_ipad);
    			iv_nan.setBackgroundResource(R.drawable.weixuannan_ipad);
    			gender=0;
			}
		});
		
		iv_icon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		   		// A new popup is made on each tap and stored in menuWindow, which usericonOnClick
		   		// dismisses when one of its buttons is pressed.
		   		menuWindow = new SelectPicPopupWindow(InfoSetting.this, usericonOnClick);
		   		menuWindow.showAtLocation((View) findViewById(R.id.infosetting), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		// Unlike the back arrow and the back key, this button saves even when the name is empty.
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				loadmessage();
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
    	    	if(et_name.getText().toString().equals("")){
    				Toast.makeText(getApplicationContext(), "先填写提交你的昵称哦！", Toast.LENGTH_SHORT).show();
    			}else{
    				loadmessage();
    			}
			}
		});
	}
	
	/**
	 * 初始化
	 */
	public void initview(){
		et_name = (EditText) findViewById(R.id.infosetting_name);
		iv_icon = (ImageView) findViewById(R.id.infosetting_icon);
		iv_nan = (ImageView) findViewById(R.id.infosetting_nan);
		iv_nv = (ImageView) findViewById(R.id.infosetting_nv);
		iv_back = (ImageView) findViewById(R.id.infosetting_back);
		btn_tijiao = (Button) findViewById(R.id.infosetting_btn);
		probar = (ProgressBar) findViewById(R.id.infosetting_probar);
	}

	/**
	 * 图片名
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoting IMG keeps it literal, so names look like IMG_yyyyMMdd_HHmmss.jpg with the
		// current date and time filled in.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 拍照或从图库选择图片
	 */
	private View.OnClickListener usericonOnClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Closing the popup first means it goes away whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				PHOTO_DIR.mkdir();// 创建照片的存储目录
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
				// 跳转到系统照相机
				final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the picture into mCurrentPhotoFile, so the
				// result branch reads that file rather than the returned Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
				// Request codes 1 and 2 select the camera and gallery branches in
				// onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_pick_photo:
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent, 2);
				break;
			default:
				break;
			}
		}

	};
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bm = null;
		ContentResolver resolver = getContentResolver();
		// 照相获取图片
		if (requestCode == 1 && resultCode == RESULT_OK && mCurrentPhotoFile != null) {
			Uri originalUri = Uri.fromFile(mCurrentPhotoFile);
			path = originalUri.getPath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each side, so a 4000x3000 photo decodes at 2000x1500, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			try {
				bm = BitmapFactory.decodeStream(resolver.openInputStream(originalUri), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (bm != null) {
				iv_icon.setImageBitmap(bm);
			}
		}
		// 从图库获取图片
		if (requestCode == 2) {
			if (data != null) {
				Uri photoUri = data.getData();
				// 图库返回系统itent显示
				if (photoUri != null) {
					decodeUriAsBitmap(photoUri); // 解析Uri成为Bitmap
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 4 quarters each side, so a 4000x3000 image decodes at
					// 1000x750 for the preview.
					options.inSampleSize = 4;
					try {
						bm = BitmapFactory.decodeStream(resolver.openInputStream(photoUri), null, options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					final String[] proj = { MediaStore.Images.Media.DATA };
					// The DATA column gives a file path for the chosen image, and that path is
					// what loadmessage broadcasts. A provider with no such column gives none.
					final Cursor cursor = managedQuery(photoUri, proj,  null, null, null);
					final int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// Without a row or column, path keeps its earlier value and the preview is not
					// updated.
					if (column_index != -1 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
						if (bm != null) {
							iv_icon.setImageBitmap(bm);
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 解析Uri成为Bitmap
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Decodes at full size, without sampling; returns null when the stream cannot be opened.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 保存用户信息并广播图片路径，然后关闭页面
	 */
	private void loadmessage() {
		// The stored uid, email, address and city are kept, name and gender come from this page,
		// and every other field is reset to "" or "0".
		User_info u = Utils.getUser_info(this);
		Utils.setUser_info(InfoSetting.this.getApplicationContext(), u.getUid(), et_name.getText().toString(), "", "0", String.valueOf(gender), "", "", u.getEmail(), "", u.getUseraddr(), u.getCity(), "0", "0");
		// Receivers of this action tell this sender apart by flag "infosetting"; path is null if
		// no image was ever chosen.
		Intent it = new Intent("com.jalrivio.hairstyleMyReceive");
		Bundle mbundle = new Bundle();
		mbundle.putString("flag", "infosetting");
		mbundle.putString("path", path);
		it.putExtras(mbundle);
		this.sendBroadcast(it);
		Intent intent = new Intent();
		// Result code 100 tells the calling activity this page was completed.
		setResult(100, intent);
		finish();
		// Called after finish so the slide animations apply to this page's exit.
		overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
	}
	
	/**
	 * 友盟统计模块
	 */

	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired so each visible period of this page is
		// counted as one session.
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();	
		MobclickAgent.onPause(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back behaves like the back arrow: it saves only when a name is present.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(et_name.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "先填写提交你的昵称哦！", Toast.LENGTH_SHORT).show();
			}else{
				loadmessage();
			}
			// Consumed, so an empty name keeps the page open.
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
}
