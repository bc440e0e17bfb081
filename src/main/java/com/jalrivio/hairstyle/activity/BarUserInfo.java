/*
 * Lets a barber edit a shop's details (province, city, county, salon name, address, phone, bus
 * info, opening hours) and one picture, then sends them to the server in two chained HTTP uploads.
 * initview fills the form from a private SharedPreferences file. The submit click validates the
 * fields and starts a worker thread that posts the text, then uploads the picture under the id the
 * server returns. The worker reports back through handler messages 100 and 200, and message 100
 * saves the current values to the same preferences file. Shared state: uploadType selects the
 * picture kind and marks success, and canSubmit blocks a repeated submit until a failure
 * re-enables it.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.NetworkUtils;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑理发店信息
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class BarUserInfo extends Activity {
	// Name of the preference file read in initview and written in handler message 100; the keys
	// used in both places must match for the form to refill on the next visit.
	private static final String BarberInfo = "barberinfo";
	private ProgressBar progressBar;
	private ImageView back;// 返回
	private EditText province_et, city_et, county_et, shalong_et, address_et,
			tell_et, bus_et, time_et;
	private ImageView tijiao, photoView;// 提交按钮；图片
	TextView fawu, zhizhao;// 发屋照片,营业执照
	SelectPicPopupWindow menuWindow;
	// Camera shots are written into this folder; the path is built once, when the class loads,
	// from the external storage root.
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	File mCurrentPhotoFile;
	String path, province, city, county, shalong, address, tell, bus, time;// 图片地址，各种要保存的数据
	Bitmap bitmap = null;
	// Both back paths (the back image and the back key) read the value 3 to report success to the
	// caller.
	int uploadType = 0; // 0:未选择；1:发屋照片；2:营业执照；3：提交成功
	int networkState;// 网络状态
	String androidId, selfuid, barber, versonname;
	Context context = this;
	// Cleared when a submit starts and set back to true only by handler message 200, so after a
	// successful upload it stays false.
	Boolean canSubmit = true;// 重复提交？
	// The submit check refuses while this is null, even if path already holds a location restored
	// from preferences.
	Bitmap selectedBitmap = null; // 保存预览图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baruserinfo);
		PublicActivity.activityList.add(this);// 统一退出
		initview();

		// Each focus listener copies its text into the matching String field when the view loses
		// focus; the upload and the save read the EditTexts directly, so these fields only mirror
		// the last value seen.
		province_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!province_et.hasFocus()) {
					province = province_et.getText().toString();
				}
			}
		});

		city_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!city_et.hasFocus()) {
					city = city_et.getText().toString();
				}
			}
		});

		county_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!county_et.hasFocus()) {
					county = county_et.getText().toString();
				}
			}
		});

		shalong_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!shalong_et.hasFocus()) {
					shalong = shalong_et.getText().toString();
				}
			}
		});

		address_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!address_et.hasFocus()) {
					address = address_et.getText().toString();
				}
			}
		});

		tell_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!tell_et.hasFocus()) {
					tell = tell_et.getText().toString();
				}
			}
		});

		bus_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!bus_et.hasFocus()) {
					bus = bus_et.getText().toString();
				}
			}
		});

		time_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!time_et.hasFocus()) {
					time = time_et.getText().toString();
				}
			}
		});

		// Tapping a label sets uploadType to 1 (shop photo) or 2 (licence), highlights that label
		// and greys the other.
		fawu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadType = 1;
				fawu.setTextColor(getResources().getColor(R.color.fen));
				zhizhao.setTextColor(getResources()
						.getColor(R.color.color_gray));
			}
		});

		zhizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadType = 2;
				zhizhao.setTextColor(getResources().getColor(R.color.fen));
				fawu.setTextColor(getResources().getColor(R.color.color_gray));
			}
		});

		// 拍照
		photoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// uploadType 0 means no picture kind has been chosen yet, so the camera/gallery
				// popup is not shown; the popup is anchored at the bottom centre of the root
				// layout.
				if (uploadType != 0) {
					menuWindow = new SelectPicPopupWindow(BarUserInfo.this,
							itemsOnClick);
					menuWindow.showAtLocation(
							(View) BarUserInfo.this.findViewById(R.id.barberinfo_id),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Toast.makeText(context, "先选择上传发屋照片还是营业执照哦？",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 提交到服务器
		tijiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (canSubmit) {// 可以提交使用
					// The checks run in this order and only the first empty field or missing
					// picture is reported, so a form with several gaps shows one message per tap.
					if (province_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "省份不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (city_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "城市不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (county_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "地区不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (photoView == null || selectedBitmap == null) {
						Toast.makeText(BarUserInfo.this, "图片不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (shalong_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "沙龙名不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (address_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "沙龙地址不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (tell_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "座机电话不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (bus_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "公交信息不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else if (time_et.getText().toString().equals("")) {
						Toast.makeText(BarUserInfo.this, "营业时间不能为空哦！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Cleared before the network check, so a second tap while the worker runs
						// gets the repeat-upload toast instead of a second request.
						canSubmit = false;
						networkState = NetworkUtils
								.getNetworkState(getApplicationContext());
						// States 1 and 2 both start the upload; only state 0 reports the
						// no-network message here.
						if (networkState == 1 || networkState == 2) {// 有网络连接
							new Thread() {

								// This runs off the main thread, so it must not touch views apart
								// from reading the fields. Results reach the UI only through
								// handler messages 100 and 200.
								public void run() {
									// The app version, device id (sent twice) and user id are
									// appended to the base URL, and every space becomes %20
									// because the URL is not otherwise encoded; for example a
									// version of "1.0 beta" is sent as "1.0%20beta".
									String ss = HttpUrl.uploadbarber
											+ HttpUrl.appcookie1 + versonname
											+ HttpUrl.appcookie2 + androidId
											+ HttpUrl.appcookie3 + androidId
											+ HttpUrl.appcookie4 + selfuid;
									String s = ss.replaceAll(" ", "%20");
									// Province and city are required by the checks but not sent;
									// only the county goes to the server, as "regions".
									Map<String, String> map = new HashMap<String, String>();
									map.put("name", shalong_et.getText()
											.toString());
									map.put("address", address_et.getText()
											.toString());
									map.put("regions", county_et.getText()
											.toString());
									map.put("busInfo", bus_et.getText()
											.toString());
									map.put("bhInfo", time_et.getText()
											.toString());
									map.put("tellphone", tell_et.getText()
											.toString());
									String respon;
									try {
										respon = HttpPostUtil.uploadSubmit(s,
												map);
										JSONObject json = new JSONObject(
												respon);
										// The second request depends on this one: its "data" value
										// goes into the image upload URL, so the image is sent
										// only after the shop fields are accepted with msg "1".
										// Any exception or other msg ends in message 200.
										if (json.getString("msg").equals("1")) {
											// path is set by the camera result, by the gallery
											// query, or, if neither ran, by the value restored
											// from preferences.
											File imageFile = new File(path);
											String data = json
													.getString("data");
											String pathurl;
											// Only uploadType 1 sends go=face; any other value
											// here, in practice 2, sends go=ying.
											if (uploadType == 1) {// 上传发屋照片
												pathurl = HttpUrl.uploadbarberimg
														+ data
														+ "&go=face"
														+ HttpUrl.appcookie1
														+ versonname
														+ HttpUrl.appcookie2
														+ androidId
														+ HttpUrl.appcookie3
														+ androidId
														+ HttpUrl.appcookie4
														+ selfuid;
											} else {// 上传营业执照
												pathurl = HttpUrl.uploadbarberimg
														+ data
														+ "&go=ying"
														+ HttpUrl.appcookie1
														+ versonname
														+ HttpUrl.appcookie2
														+ androidId
														+ HttpUrl.appcookie3
														+ androidId
														+ HttpUrl.appcookie4
														+ selfuid;
											}
											String imageReply = HttpPostUtil
													.uploadSubmit(
															pathurl.replaceAll(
																	" ", "%20"),
															imageFile);
											JSONObject imageJson = new JSONObject(
													imageReply);
											if (imageJson.getString("msg").equals(
													"1")) {
												// Returning here skips the failure message below, so
												// exactly one of 100 or 200 is sent per run.
												handler.sendMessage(handler
														.obtainMessage(100));
												// 上传成功
												return;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Reached when either reply's msg is not "1" or when any step
									// throws, such as a network error, bad JSON or a missing key.
									handler.sendMessage(handler.obtainMessage(200));
								}
							}.start();

						} else if (networkState == 0) {
							handler.sendMessage(handler.obtainMessage(200));// 无网络连接
						}
					}
				} else {
					Toast.makeText(BarUserInfo.this, "亲，不要重复上传哦！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 4 carries "bar" = "0" after a successful upload and "1" otherwise,
				// so the caller can tell whether anything was saved.
				Intent intent = new Intent();
				if (uploadType == 3)
					intent.putExtra("bar", "0");
				else
					intent.putExtra("bar", "1");
				setResult(4, intent);
				finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		});
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before the choice is handled, so it closes even for an
			// unknown view id.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// mkdir creates only the last folder level and simply returns false if it already
				// exists.
				PHOTO_DIR.mkdir();
				// The name comes from getPhotoFileName and is kept in mCurrentPhotoFile so
				// onActivityResult can read the same file back.
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				Intent camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
				// Request codes 1 (camera) and 2 (gallery) are the values onActivityResult matches
				// on.
				startActivityForResult(camera, 1);
				break;
			case R.id.btn_pick_photo:
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT, null);
				pick.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pick, 2);
				break;
			default:
				break;
			}
		}

	};

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 控件初始化
	 */
	private void initview() {
		progressBar = (ProgressBar) findViewById(R.id.baruserRl_tj);
		// Opened before the views are looked up; the stored strings are applied to the views at
		// the end of this method.
		SharedPreferences share = getSharedPreferences(BarberInfo,
				Activity.MODE_PRIVATE);
		versonname = Utils.getInfo(context).getVersonname();// 版本号
		androidId = Utils.getInfo(context).getOid();
		selfuid = Utils.getUser_info(context).getUid();
		barber = getIntent().getStringExtra("barber");
		province_et = (EditText) findViewById(R.id.spinner_tx1);
		city_et = (EditText) findViewById(R.id.spinner_tx2);
		county_et = (EditText) findViewById(R.id.spinner_tx3);
		shalong_et = (EditText) findViewById(R.id.salong_et);
		address_et = (EditText) findViewById(R.id.addr_et);
		tell_et = (EditText) findViewById(R.id.tel_et);
		bus_et = (EditText) findViewById(R.id.bus_et);
		time_et = (EditText) findViewById(R.id.time_et);
		back = (ImageView) findViewById(R.id.baruser_back);
		tijiao = (ImageView) findViewById(R.id.baruser_tijiao);
		photoView = (ImageView) findViewById(R.id.baruser_img);
		fawu = (TextView) findViewById(R.id.baruser_fawu);
		zhizhao = (TextView) findViewById(R.id.baruser_zhizhao);

		// Every key defaults to an empty string, so on a first visit the form is blank and path is
		// empty until a picture is chosen.
		province = share.getString("province", "");
		city = share.getString("city", "");
		county = share.getString("county", "");
		path = share.getString("imgurl", "");
		shalong = share.getString("shalong", "");
		address = share.getString("address", "");
		tell = share.getString("tell", "");
		bus = share.getString("bus", "");
		time = share.getString("time", "");

		province_et.setText(province);
		city_et.setText(city);
		county_et.setText(county);
		shalong_et.setText(shalong);
		address_et.setText(address);
		tell_et.setText(tell);
		bus_et.setText(bus);
		time_et.setText(time);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		// The camera branch does not check resultCode; it decodes whatever is at the expected
		// file, sampled by 2, so a 4000x3000 photo decodes to 2000x1500.
		if (requestCode == 1 && mCurrentPhotoFile != null) {
			Uri photoUri = Uri.fromFile(mCurrentPhotoFile);
			path = photoUri.getPath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			try {
				selectedBitmap = BitmapFactory.decodeStream(
						resolver.openInputStream(photoUri), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				selectedBitmap = null;
			}
			if (selectedBitmap != null) {
				photoView.setImageBitmap(selectedBitmap);
			}
		}
		// The gallery branch decodes the picked image sampled by 4, so a 4000x3000 image decodes
		// to 1000x750; a failed open leaves selectedBitmap null, which blocks submit.
		if (requestCode == 2) {
			if (data != null) {
				Uri photoUri = data.getData();
				if (photoUri != null) {
					selectedBitmap = decodeUriAsBitmap(photoUri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					try {
						selectedBitmap = BitmapFactory.decodeStream(
								resolver.openInputStream(photoUri), null,
								options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						selectedBitmap = null;
					}
					// The upload path comes from the MediaStore DATA column. With no cursor, no
					// such column or no row, path keeps its old value and the preview is not
					// updated.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(photoUri, proj, null, null,
							null);
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
						if (selectedBitmap != null) {
							photoView.setImageBitmap(selectedBitmap);
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Decodes at full size; returns null if the stream cannot be opened, and decodeStream also
	// yields null for data it cannot decode.
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 成功 弹窗
	 */
	private Handler handler = new Handler() {

		// The handler is created on the thread that builds the activity, the main thread, so these
		// cases can safely update views and show toasts.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 数据提交成功
				// Saves the text as it is now, plus the uploaded picture's path, so the next visit
				// prefills the same values.
				SharedPreferences.Editor editor = getSharedPreferences(
						BarberInfo, Activity.MODE_PRIVATE).edit();
				editor.putString("province", province_et.getText().toString());
				editor.putString("city", city_et.getText().toString());
				editor.putString("county", county_et.getText().toString());
				editor.putString("imgurl", path);
				editor.putString("shalong", shalong_et.getText().toString());
				editor.putString("address", address_et.getText().toString());
				editor.putString("tell", tell_et.getText().toString());
				editor.putString("bus", bus_et.getText().toString());
				editor.putString("time", time_et.getText().toString());
				editor.commit();
				Toast.makeText(BarUserInfo.this, "提交成功！", Toast.LENGTH_SHORT)
						.show();
				// Marks success for the back paths; canSubmit stays false, so the form cannot be
				// sent again in this session.
				uploadType = 3;
				progressBar.setVisibility(View.GONE);
				break;

			case 200: // 无网络连接
				Toast.makeText(BarUserInfo.this, "亲，请检查你的网络哦！",
						Toast.LENGTH_SHORT).show();
				// Re-enables submitting after the no-network case or a failed submit.
				canSubmit = true;
				break;

			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause are paired so each visit is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventBack = false;
		// Mirrors the back image's click handler: same result code 4, same "bar" extra and same
		// exit animation; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			eventBack = true;
			Intent intent = new Intent();
			if (uploadType == 3)
				intent.putExtra("bar", "0");
			else
				intent.putExtra("bar", "1");
			setResult(4, intent);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		} else {
			eventBack = super.onKeyDown(keyCode, event);
		}

		return eventBack;
	}
}
