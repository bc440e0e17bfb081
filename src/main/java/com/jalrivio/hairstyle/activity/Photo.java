/*
 * Lets the user collect photos from the camera or the gallery into a grid, give them a title, and
 * upload them. The grid always ends with an "add" tile. Tapping that tile opens a picker popup,
 * and the result comes back through onActivityResult, which fills two parallel lists: bitmaps for
 * display and file paths for upload. The upload runs on a background thread. It first posts the
 * title to get an id, then sends each file tagged with that id, and reports back to the UI thread
 * through the handler's message codes.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class Photo extends Activity {
	private ProgressBar progressBar;
	// File paths of the chosen pictures, kept index-aligned with photos. Entry i is the file shown
	// in grid cell i. It is static, but initview replaces it with a new list on each create.
	private static List<String> photourl = null;
	private GridView grid;
	// Bitmaps shown in the grid. The last entry is always mBitmap, the add tile, so photos holds
	// one more entry than photourl.
	private List<Bitmap> photos = null;
	private PhotoAdaptor adaptor;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	// Set just before the camera is launched and read back when request 1 returns.
	File mCurrentPhotoFile;
	String oid, eid, url, name, iconurl, sex, selfuid;
	int reg;
	// The add-tile image, decoded from R.drawable.add and re-appended after every change to
	// photos.
	Bitmap mBitmap;
	Bitmap bitmap;
	ImageView imageView = null;
	private Context mContext = this;
	int networkState;
	SharedPreferences share, info;
	private ImageView load;
	LinearLayout tuijian;
	ImageView iv_tuijian;
	TextView tv_tuijian;
	SelectPicPopupWindow menuWindow;
	private AlertDialog dialog;
	String[] select = { "拍照", "从相册中选择图片" };
	private EditText titleEdit;
	private String title, versonname;
	// Sent with the title and with every image. It is "1" while f_method is 1 and "2" while
	// f_method is 0, and the tuijian toggle switches both together.
	String method = "1";
	int f_method = 1;
	// Set before the upload starts and cleared on an empty or too-long title, a "error" reply, and
	// messages 200, 300 and 400, so a second tap meanwhile only shows a toast.
	Boolean loading = false;
	// Time of the last back press, used by onKeyDown to require a second press within 2000 ms.
	private long mExitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		PublicActivity.activityList.add(this);
		initview();
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uid is read again on each tap. A uid of "0" makes the tap do nothing at all.
				selfuid = Utils.getUser_info(mContext).getUid();
				if (!selfuid.equals("0")) {
					if (!loading) {
						loading = true;
						title = titleEdit.getText().toString();
						if (title.equals("")) {
							Toast.makeText(Photo.this, "亲，请输入标题哦！",
									Toast.LENGTH_SHORT).show();
							loading = false;
						} else if (title.length() <= 12) {
							progressBar.setVisibility(View.VISIBLE);
							MobclickAgent.onEvent(mContext, "loading", "上传");
							networkState = NetworkUtils
									.getNetworkState(getApplicationContext());
							// 1 and 2 are connected network states, 0 means no network
							if ((networkState == 1) || (networkState == 2)) {
								new Thread() {
									public void run() {
										// Both URLs are built the same way: the endpoint, the
										// version name, oid twice and the uid, with spaces escaped
										// as %20.
										String titleUrl = (HttpUrl.uploadtitle
												+ HttpUrl.appcookie1 + versonname
												+ HttpUrl.appcookie2 + oid
												+ HttpUrl.appcookie3 + oid
												+ HttpUrl.appcookie4 + selfuid)
												.replaceAll(" ", "%20");
										// A reply of "error" is handled in the else branch below.
										// Any other reply is parsed as JSON, where msg "0" means
										// refused and data carries the id for the images.
										String s = HttpPostUtil.posttitle(titleUrl,
												title, method);
										if (!s.equals("error")) {
											JSONObject obj;
											try {
												obj = new JSONObject(s);
												if (!obj.getString("msg")
														.equals("0")) {
													// This id goes into the map as title_eid, so every
													// image upload is linked to the title just created.
													eid = obj.getString("data");
													String imageUrl = (HttpUrl.uploadingimg
															+ HttpUrl.appcookie1 + versonname
															+ HttpUrl.appcookie2 + oid
															+ HttpUrl.appcookie3 + oid
															+ HttpUrl.appcookie4 + selfuid)
															.replaceAll(" ", "%20");

													Map map = new HashMap();
													map.put("title_eid", eid);
													map.put("method", method);
													File f = null;
													boolean filed = false;

													// Files are sent one after another on this thread.
													// Exceptions or refusals for earlier files are only
													// printed; just the last file's reply decides
													// success.
													for (int i = 0; i < photourl
															.size(); i++) {
														try {
															String t = photourl
																	.get(i);
															f = new File(t);
															String re = HttpPostUtil
																	.uploadSubmit(
																			imageUrl,
																			map,
																			f);
															// An empty reply is skipped, leaving filed false if
															// this was the last file.
															if (!re.equals("")) {
																JSONObject reObj = new JSONObject(
																		re);
																if (!reObj.getString(
																		"msg")
																		.equals("0") && i == photourl.size() - 1) {
																	eid = obj.getString("data");
																	// Only the last picture's reply sends message 200,
																	// once per upload; 200 clears photourl.
																	filed = true;
																	handler.sendMessage(handler
																			.obtainMessage(200));
																}

															}

														} catch (Exception e) {
															e.printStackTrace();
														}
													}
													// No pictures, or a last one not filed, is a failure.
													if (!filed) {
														handler.sendMessage(handler
																.obtainMessage(300));
													}
												} else {
													handler.sendMessage(handler
															.obtainMessage(300));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												handler.sendMessage(handler
														.obtainMessage(300));
											}
										} else {
											// This path clears loading directly on the background
											// thread. The progress bar and toast must go through
											// runOnUiThread because views can only be touched on
											// the main thread.
											loading = false;
											runOnUiThread(new Runnable() {
												public void run() {
													progressBar.setVisibility(View.GONE);
													Toast.makeText(Photo.this,
															"上传失败，请重新上传！",
															Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								}.start();

							} else if (networkState == 0) {
								handler.sendMessage(handler.obtainMessage(400));
							}
						} else {
							loading = false;
							Toast.makeText(Photo.this, "亲，标题不能超过12个字哦！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Photo.this, "亲，不能重复上传哦！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v,
					final int position, long rowid) {
				// The last cell is the add tile and cannot be deleted. For example, with 3
				// entries, position 2 gives 3 - 2 = 1 and no dialog is shown.
				if ((photos.size() - position) != 1) {
					dialog = new AlertDialog.Builder(Photo.this)
							.setIcon(R.drawable.icon114)
							.setTitle("确定要删除此照片吗？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											MobclickAgent.onEvent(mContext,
													"photo_grid", "删除图片");
											// The same position is removed from both lists so they
											// stay aligned. Deleting cell 0 of [a, b, add] leaves
											// [b, add] and the path of b.
											url = photourl.get(position);
											photos.remove(position);
											photourl.remove(position);
											adaptor.notifyDataSetChanged();
											Toast.makeText(Photo.this, "删除成功！",
													Toast.LENGTH_LONG).show();
										}
									}).create();
					dialog.show();
				}
				return false;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add tile reacts to a plain tap.
				if ((photos.size() - position) == 1) {
					reg = Utils.getReg(mContext);
					// A reg value of 0 sends the user to FirstActivity under request 100, which
					// onActivityResult does not handle.
					if (reg == 0) {
						Intent intent = new Intent(Photo.this,
								FirstActivity.class);
						startActivityForResult(intent, 100);
					} else {
						MobclickAgent.onEvent(mContext, "photo_grid", "添加图片");
						menuWindow = new SelectPicPopupWindow(Photo.this,
								itemsOnClick);
						menuWindow.showAtLocation(
								(View) findViewById(R.id.photo_pop),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								0);
					}
				}
			}
		});
		tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between the two modes, updating the icon, text colour, label and
				// the method value together.
				if (f_method == 0) {
					f_method = 1;
					iv_tuijian.setBackgroundResource(R.drawable.i5_weixiu2x);
					tv_tuijian.setTextColor(getResources().getColor(
							R.color.time));
					tv_tuijian.setText("我要秀自己");
					method = "1";
				} else {
					f_method = 0;
					iv_tuijian.setBackgroundResource(R.drawable.i5_xiu2x);
					tv_tuijian.setTextColor(getResources().getColor(
							R.color.heise));
					tv_tuijian.setText("大神求帮助");
					method = "2";
				}
			}
		});

	}

	// Created on the main thread during field initialisation, so the upload thread's messages 200,
	// 300 and 400 are handled where views may be changed.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 上传成功
				progressBar.setVisibility(View.GONE);
				// On success, the grid is reset to only the add tile and the title is cleared. The
				// activity then returns result code 5 with flag 1 and finishes.
				photourl.clear();
				photos.clear();
				photos.add(mBitmap);
				adaptor.notifyDataSetChanged();
				titleEdit.setText("");
				Toast.makeText(Photo.this, "上传成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("flag", 1);
				Photo.this.setResult(5, intent);
				Photo.this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				loading = false;
				break;
			case 300:// 上传失败
				progressBar.setVisibility(View.GONE);
				Toast.makeText(Photo.this, "上传失败！", Toast.LENGTH_SHORT).show();
				loading = false;
				break;
			case 400:
				adaptor.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				loading = false;
				Toast.makeText(Photo.this, "亲，请检查您的网络！", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	// Handles the two popup buttons. Camera uses request code 1 and gallery uses request code 2,
	// and these numbers are matched in onActivityResult.
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// Creates only the last directory level, so it depends on DCIM already existing.
				PHOTO_DIR.mkdir();
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				Intent cintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cintent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(cintent, 1);
				break;

			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 2);

			default:
				break;

			}

		}

	};

	// Must run after setContentView and before onCreate attaches listeners, because those
	// listeners use the views and lists set here.
	public void initview() {
		progressBar = (ProgressBar) findViewById(R.id.photoRl);
		titleEdit = (EditText) findViewById(R.id.photo_title);
		load = (ImageView) findViewById(R.id.photo_load);
		grid = (GridView) findViewById(R.id.photo_grid);
		tuijian = (LinearLayout) findViewById(R.id.photo_linearLayout2);
		iv_tuijian = (ImageView) findViewById(R.id.photo_tuijian);
		tv_tuijian = (TextView) findViewById(R.id.photo_tuijian_tv);
		oid = Utils.getInfo(mContext).getOid();
		reg = Utils.getReg(mContext);
		selfuid = Utils.getUser_info(mContext).getUid();
		photourl = new ArrayList();
		photos = new ArrayList();
		// The add tile is the only entry at start, so an empty selection shows just that tile.
		InputStream is = getResources().openRawResource(R.drawable.add);
		mBitmap = BitmapFactory.decodeStream(is);
		photos.add(mBitmap);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adaptor = new PhotoAdaptor(this, photos);
		grid.setAdapter(adaptor);
		adaptor.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Builds a name of "IMG_" followed by yyyyMMdd_HHmmss and ".jpg". Two shots within the same
	// second get the same name.
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// Holds the same list object as the activity, so edits to photos appear once
	// notifyDataSetChanged or setAdapter runs.
	public class PhotoAdaptor extends BaseAdapter {
		List<Bitmap> photos;
		Activity activity;

		public PhotoAdaptor(Activity activity, List<Bitmap> photos) {
			this.activity = activity;
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// when a new row is inflated.
			if (v == null) {
				v = View.inflate(activity, R.layout.photo_griditem, null);
				holder = new ViewHolder();
				v.setTag(holder);
				holder.img = (ImageView) v.findViewById(R.id.photo_img);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			Bitmap b = photos.get(position);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			holder.img.setImageBitmap(b);
			return v;
		}

	}

	static class ViewHolder {
		ImageView img = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		if (requestCode == 1) {
			if (mCurrentPhotoFile != null) {
				// The photo is read back from the file the camera was told to write. No data is
				// taken from the returned intent.
				if (!mCurrentPhotoFile.equals("")) {
					Uri photoUri = Uri.fromFile(mCurrentPhotoFile);
					String path = photoUri.getPath();
					Bitmap bm = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 2 halves each side, so a 4000x3000 photo decodes to 2000x1500,
					// a quarter of the memory.
					options.inSampleSize = 2;
					try {
						bm = BitmapFactory.decodeStream(
								resolver.openInputStream(photoUri), null,
								options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (bm != null) {
						// Inserts the new picture before the add tile. For example, photos [a,
						// add] becomes [a, b, add], and photourl [pa] becomes [pa, pb].
						photourl.add(path);
						photos.remove(photos.size() - 1);
						photos.add(bm);
						photos.add(mBitmap);
						// Setting the adapter again makes the grid rebuild its cells from the
						// changed list.
						grid.setAdapter(adaptor);
					}
				}
			}
		}

		if (requestCode == 2 && data != null) {
			Uri photoUri = data.getData();
			if (photoUri != null) {
				// This full-size decode is replaced by the sampled decode below. It is kept only
				// if opening the stream there throws.
				Bitmap bm = decodeUriAsBitmap(photoUri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 3;
				try {
					bm = BitmapFactory.decodeStream(
							resolver.openInputStream(photoUri), null, options);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				String[] proj = { MediaStore.Images.Media.DATA };
				// Looks up the file path behind the content URI in the media store's DATA column.
				// This path, not the URI, is what the upload sends.
				Cursor cursor = managedQuery(photoUri, proj, null, null, null);
				// A stream that does not decode gives no bitmap, so nothing is added.
				if (cursor != null && bm != null) {
					int column_index = cursor.getColumnIndexOrThrow(proj[0]);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					photourl.add(path);
					photos.remove(photos.size() - 1);
					photos.add(bm);
					photos.add(mBitmap);
					grid.setAdapter(adaptor);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Returns null when the URI cannot be opened, or when the stream is not a decodable image.
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory
					.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// The first back press only shows a toast and records the time. A second press within 2000 ms
	// finishes every activity in activityList, calling restartPackage for each non-null entry. For
	// example, presses 1500 ms apart exit, while presses 2500 ms apart toast again. Returning true
	// stops the default back handling either way.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				for (int i = 0; i < PublicActivity.activityList.size(); i++) {
					if (null != PublicActivity.activityList.get(i)) {
						PublicActivity.activityList.get(i).finish();
						ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						actMgr.restartPackage(getPackageName());

					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
