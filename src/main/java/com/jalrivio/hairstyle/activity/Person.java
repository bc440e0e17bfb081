/*
 * Lets the user edit the locally stored profile: nickname, region, sex, phone, email, QQ and a new
 * avatar from the camera or the gallery. Each text row opens a dialog through edit() that changes
 * only the TextView on screen. Nothing is stored until submit() copies the views and female back
 * into local storage and broadcasts the chosen image path. The avatar flow shares
 * mCurrentPhotoFile and path between the popup click and onActivityResult, using request code 1
 * for the camera and 2 for the gallery. Leaving through back discards unsaved edits.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.ImageLoader_icon;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人资料：修改昵称、地区、性别、电话、邮箱、QQ和头像，提交后存到本地并广播给MyReceiverService上传。
 */
public class Person extends Activity {
	/**
	 * Camera photos are written under DCIM/Camera on external storage, as the file passed to the
	 * capture app through EXTRA_OUTPUT.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	File mCurrentPhotoFile;
	SelectPicPopupWindow menuWindow;
	ImageView iv_back, iv_head;
	Button btn_tijiao;
	TextView tv_name, tv_add, tv_sex, tv_tell, tv_email, tv_qq;
	/**
	 * female holds "0" or "1" as the profile stores it. path is the chosen avatar file and stays
	 * null until a photo is picked.
	 */
	String female, path;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person);
		PublicActivity.activityList.add(this);
		iv_back = (ImageView) findViewById(R.id.person_back);
		iv_head = (ImageView) findViewById(R.id.person_headimg);
		btn_tijiao = (Button) findViewById(R.id.person_tijiao);
		tv_name = (TextView) findViewById(R.id.per_name);
		tv_add = (TextView) findViewById(R.id.person_add);
		tv_sex = (TextView) findViewById(R.id.per_sex);
		tv_tell = (TextView) findViewById(R.id.per_tell);
		tv_email = (TextView) findViewById(R.id.per_email);
		tv_qq = (TextView) findViewById(R.id.per_qq);

		User_info u = Utils.getUser_info(mContext);
		tv_name.setText(u.getUsername());
		tv_add.setText(u.getUseraddr());
		female = u.getFemale();
		// Any stored value other than "1" is shown as female.
		tv_sex.setText(female.equals("1") ? "男" : "女");
		tv_tell.setText(u.getTellphone());
		tv_email.setText(u.getEmail());
		tv_qq.setText(Utils.getQq(mContext));
		new ImageLoader_icon(this).DisplayImage(u.getAvatar(), this, iv_head, 0);

		// Each call wires one row: its view id, the dialog layout, the EditText id inside that
		// layout, the dialog title, and the TextView to update.
		edit(R.id.person_name, R.layout.edit_name, R.id.per_ed, "昵称", tv_name);
		edit(R.id.person_add1, R.layout.edit_add, R.id.per_ed_add, "地区", tv_add);
		edit(R.id.person_tell, R.layout.edit_tell, R.id.per_edt_tell, "电话", tv_tell);
		edit(R.id.person_email, R.layout.edit_em, R.id.per_edt_em, "邮箱", tv_email);
		edit(R.id.person_qq, R.layout.edit_qq, R.id.per_edt_qq, "QQ", tv_qq);

		findViewById(R.id.person_sex).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(Person.this).setTitle("性别")
						.setItems(new String[] { "女", "男" }, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the item index, with "女" at 0 and "男" at 1, so the
								// index itself is the value that gets stored.
								female = String.valueOf(which);// 0是女，1是男
								tv_sex.setText(which == 1 ? "男" : "女");
							}
						}).show();
			}
		});

		findViewById(R.id.person_icon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "Add head portrait", "添加头像");
				menuWindow = new SelectPicPopupWindow(Person.this, usericonOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.person_linear),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/** 点一行弹出一个输入框，确定后改这一行的值 */
	private void edit(int row, final int layout, final int edit, final String title, final TextView tv) {
		findViewById(row).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh layout is inflated for every tap, so each dialog gets its own EditText
				// prefilled with the value currently shown.
				View view = getLayoutInflater().inflate(layout, null);
				final EditText et = (EditText) view.findViewById(edit);
				et.setText(tv.getText());
				new AlertDialog.Builder(Person.this).setTitle(title).setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only the confirm button changes the row, and the text is trimmed
								// first; cancel leaves the row unchanged.
								tv.setText(et.getText().toString().trim());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	/** 保存资料，广播头像路径，由MyReceiverService上传 */
	private void submit() {
		User_info u = Utils.getUser_info(mContext);
		// Only the name, sex, phone, email and region come from the form. uid, avatar URL, barber,
		// shop address, registration time, city and the two counts are copied unchanged from the
		// stored profile.
		Utils.setUser_info(getApplicationContext(), u.getUid(), tv_name.getText().toString(),
				u.getAvatar(), u.getBarber(), female, u.getShopaddress(), tv_tell.getText().toString(),
				tv_email.getText().toString(), u.getReg_time(), tv_add.getText().toString(), u.getCity(),
				u.getAttention_nums(), u.getFens_nums());
		Utils.setQq(mContext, tv_qq.getText().toString());
		// "flag"="person" marks this broadcast as a profile update. path is null when no new
		// avatar was chosen.
		Intent intent = new Intent("com.jalrivio.hairstyleMyReceive");
		Bundle bundle = new Bundle();
		bundle.putString("flag", "person");
		bundle.putString("path", path);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		// The toast follows the local save; this screen closes without waiting for the broadcast
		// to be handled.
		Toast.makeText(Person.this, "保存成功！", Toast.LENGTH_SHORT).show();
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private View.OnClickListener usericonOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before either picker starts, so it is not still showing when
			// the user returns.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				PHOTO_DIR.mkdirs();
				// The name comes from the current time to the second, so two photos taken in the
				// same second would share one file.
				mCurrentPhotoFile = new File(PHOTO_DIR, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
						.format(new Date()) + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the image to this file instead of returning it, so
				// onActivityResult takes the path from mCurrentPhotoFile and not from the returned
				// intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_pick_photo:
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent1, 2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here and keeps any earlier path.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1 && mCurrentPhotoFile != null) {
			path = mCurrentPhotoFile.getPath();
		} else if (requestCode == 2 && data != null && data.getData() != null) {
			// The gallery returns a content URI, which is turned into a file path through the DATA
			// column. managedQuery ties the cursor to this activity's lifecycle.
			Cursor cursor = managedQuery(data.getData(), new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		}
		if (path != null) {
			// Only the preview is decoded small, at 60 by 60. path still points at the full file
			// that gets broadcast.
			Bitmap bm = Utils.convertToBitmap(path, 60, 60);
			if (bm != null) {
				iv_head.setImageBitmap(bm);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves without saving, just like the back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
