/*
 * Shows another user's profile and shared posts, and lets the viewer follow or unfollow that user.
 * onCreate first calls initview, which loads the viewer's own cached profile and reads the
 * launching intent in one of two shapes: flag 100 carries only commuid, avatar and name, while any
 * other flag carries a full serializable User_info. A worker thread then fetches the profile
 * through DataService and posts message 100 or 200 to the handler, which fills the remaining
 * fields, builds the list adapter and hides the progress bar. The follow button keeps the local
 * DataHelper record, the shown fan count and the cached own attention count in step, while a
 * background post tells the server. The back button and the back key both finish with result code
 * 1, carrying praise, b_coll and b_like.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.UserAdaptor;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.entity.User;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.Uitility;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The handler is an anonymous Handler subclass that holds a reference to the activity; the
 * annotation silences lint's warning about that.
 */
@SuppressLint("HandlerLeak")
public class UserAll extends Activity {
	private ImageView back;
	private TextView tvusername, title1, useratten, userfens, useremail,
			usertell, useradd;
	private ImageView usericon, img_atten, bar_icon, dj_atten, dj_fens;// 关注，理发师标志
	private ListView listview;
	private ProgressBar progressBar;
	/**
	 * Passed unchanged to UserAdaptor; nothing in this class changes it from 0.
	 */
	int listType = 0;
	private ImageDownLoader mImageDownLoader = null;
	/**
	 * Written by the loader thread before it posts message 100, and read only inside handleMessage
	 * for that case.
	 */
	private User data = null;
	/**
	 * 100 means only id, name and avatar came with the intent, so the other profile fields wait
	 * for the server reply; any other value means a full User_info was passed.
	 */
	int flag = 0;
	private int width;
	UserAdaptor adaptor;
	/**
	 * Set from User_info on the non-100 path, replaced by results for request 1, handed to the
	 * adapter and returned to the caller on back.
	 */
	int b_like = 0, b_coll = 0;
	private DataHelper db = null;
	User_info user = null;
	private String androidId;// 手机串号
	private String versonname;
	/**
	 * Profile of the viewed user as strings; fens is the fan count in decimal and is parsed on
	 * each follow tap.
	 */
	String uid, name, addr, tell, sex, atten, fens, eid, title, imgurl, iconurl, bar, shop,
			 oid,praise;
	String openid;
	/**
	 * Copy of the viewer's own cached profile, re-read before each rewrite so setUser_info writes
	 * back current values with only the attention count changed.
	 */
	String username, avatar, barber, female, shopaddress, tellphone, Email,
			reg_time, useraddr, city, attention_nums, fens_nums, selfuid;
	String reg;
	String last;
	String qq;
	SharedPreferences info;
	int i;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userall);
		PublicActivity.activityList.add(this);
		// Must run before the thread starts, because the URL uses uid, versonname, androidId and
		// selfuid set there, and the listeners below use the views it looks up.
		initview();
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				String url = HttpUrl.usershare + uid + HttpUrl.appcookie1
						+ versonname + HttpUrl.appcookie2 + androidId
						+ HttpUrl.appcookie3 + androidId + HttpUrl.appcookie4
						+ selfuid;
				// Only spaces are escaped; any other character in the ids or version name goes
				// into the URL as it is.
				String url2 = url.replaceAll(" ", "%20");
				// Runs off the UI thread; the result goes back through the handler because views
				// may only be touched on the main thread.
				data = DataService.parseJsonUserFromString(url2, context);
				if (data == null) {
					// With no data, message 200 only shows the empty-shares toast and hides the
					// progress bar.
					handler.sendMessage(handler.obtainMessage(200));
				} else {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();
		//关注列表
		dj_atten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAll.this,
						MyAttention.class);
				intent.putExtra("uid", uid);
				intent.putExtra("name", name);
				intent.putExtra("flag", 1);
				// onActivityResult handles only request code 1, so results for requests 2 and 3
				// are ignored.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		//粉丝列表
		dj_fens.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAll.this, Myfens.class);
				intent.putExtra("uid", uid);
				intent.putExtra("flag", 30);
				intent.putExtra("name", name);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		// 关注
		img_atten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With flag 100 the fan count comes with the profile; until it is in, there is
				// nothing to count and the tap does nothing.
				if (fens == null) {
					return;
				}
				// A non-null local record means the viewer already follows uid, so the tap
				// unfollows; null means the tap follows.
				String followRecord = db.findAttention(uid);
				if (followRecord ==null) {
				// The server post runs on its own thread; the local record, icon and counts below
				// change at once without waiting for its outcome.
				new Thread()
				{
					public void run()
					{
						String url=HttpUrl.addguanzhu+uid+HttpUrl.appcookie1+versonname
								+HttpUrl.appcookie2+oid+HttpUrl.appcookie3+oid+HttpUrl.appcookie4+selfuid;
						String url2 = url.replaceAll(" ", "%20");
						HttpPostUtil.postCare(url2);
					}
				}.start();

					// Storing the record makes the next tap take the unfollow branch and makes
					// later loads show the cancel icon.
					db.insertAttention(uid);
					img_atten.setBackgroundResource(R.drawable.quxiaoguanzhu);
					User_info u = Utils.getUser_info(context);
					selfuid = u.getUid();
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
					// For example "12" becomes "13"; a non-numeric count throws
					// NumberFormatException here.
					int fenss = Integer.parseInt(fens);
					fenss = fenss + 1;
					String fe = String.valueOf(fenss);
					userfens.setText(fe);
					fens = fe;
					// The viewer's own attention count rises by one and is saved; the viewer's own
					// fan count fens_nums is written back unchanged.
					int att = Integer.parseInt(attention_nums);
					att = att + 1;
					String at = String.valueOf(att);
					Utils.setUser_info(context, selfuid, username, avatar, barber,
							female, shopaddress, tellphone, Email, reg_time,
							useraddr, city, at, fens_nums);
				} else if (followRecord!= null) {
					new Thread()
					{
						public void run()
						{
							String url=HttpUrl.deleteguanzhu+uid+HttpUrl.appcookie1+versonname
									+HttpUrl.appcookie2+oid+HttpUrl.appcookie3+oid+HttpUrl.appcookie4+selfuid;
							String url2 = url.replaceAll(" ", "%20");
							HttpPostUtil.postCare(url2);
						}
					}.start();
					// The record is removed even when the counts below are left alone.
					db.deleteAttention(uid);
					img_atten.setBackgroundResource(R.drawable.guanzhu);
					// The counts are decremented only when the viewed user's fans count is not "0".
					if(!fens.equals("0"))
					{
						User_info u = Utils.getUser_info(context);
						selfuid = u.getUid();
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
						int fenss = Integer.parseInt(fens);
						fenss = fenss - 1;
						String fe = String.valueOf(fenss);
						userfens.setText(fe);
						fens = fe;
						// Mirrors the follow branch, e.g. own attention "5" becomes "4" before it
						// is saved.
						int att = Integer.parseInt(attention_nums);
						att = att - 1;
						String at = String.valueOf(att);
						Utils.setUser_info(context, selfuid, username, avatar, barber,
								female, shopaddress, tellphone, Email, reg_time,
								useraddr, city, at, fens_nums);
					}
				}
			}
		});
		back.setOnClickListener(new OnBack());
	}

	private void initview() {
		mImageDownLoader = new ImageDownLoader(this);
		versonname = Utils.getInfo(context).getVersonname();
		androidId = Utils.getInfo(context).getOid();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, passed to UserAdaptor.
		width = wm.getDefaultDisplay().getWidth();
		db = new DataHelper(this);
		User_info u = Utils.getUser_info(context);
		selfuid = u.getUid();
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
		title1 = (TextView) findViewById(R.id.userall_title1);
		tvusername = (TextView) findViewById(R.id.user_name);
		usericon = (ImageView) findViewById(R.id.user_icon);
		listview = (ListView) findViewById(R.id.userlistview);
		back = (ImageView) findViewById(R.id.userall_back);
		bar_icon = (ImageView) findViewById(R.id.user_bar_img);
		progressBar = (ProgressBar) findViewById(R.id.userallRl);
		img_atten = (ImageView) findViewById(R.id.user_img_atten);
		useradd = (TextView) findViewById(R.id.user_add);
		usertell = (TextView) findViewById(R.id.user_tell);
		useremail = (TextView) findViewById(R.id.user_email);
		userfens = (TextView) findViewById(R.id.user_fans);
		useratten = (TextView) findViewById(R.id.user_attention);
		dj_fens = (ImageView) findViewById(R.id.user_fens_img);
		dj_atten = (ImageView) findViewById(R.id.user_attent_img);
		// activity 跳转值
		Intent intent = getIntent();
		// A missing flag defaults to 0 and takes the serializable User_info path.
		flag = intent.getIntExtra("flag", 0);
		if (flag == 100) {
			uid = intent.getStringExtra("commuid");
			iconurl = intent.getStringExtra("avatar");
			name = intent.getStringExtra("name");
			// name must be present: a missing extra makes getStringExtra return null and equals
			// throw.
			if (name.equals("")) {
				tvusername.setText("匿名");
			} else {
				tvusername.setText(name);
			}
			// A non-null return is shown at once; otherwise the listener sets the icon when a
			// bitmap arrives.
			Bitmap bitmap = mImageDownLoader.downloadImage(iconurl,
					new ImageDownLoader.onImageLoaderListener() {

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
		} else {
			user = (User_info) intent.getSerializableExtra("user_info");
			uid = user.getUid();
			name = user.getUsername();
			addr = user.getUseraddr();
			iconurl = user.getAvatar();
			bar = user.getBarber();
			shop = user.getShopaddress();
			oid = user.getOpenid();
			tell = user.getTellphone();
			sex = user.getFemale();
			atten = user.getAttention_nums();
			fens = user.getFens_nums();
			eid = user.getEid();
			title = user.getTitle();
			imgurl = user.getImgurl();
			praise = user.getPraise();
			b_coll = user.getB_coll();
			b_like = user.getB_like();
			// bar must be numeric; "1" shows the barber title and badge, any other number the
			// plain user title.
			if (Integer.parseInt(bar) == 1) {
				title1.setText("理发师分享");
				bar_icon.setBackgroundResource(R.drawable.bar);
			} else {
				title1.setText("用户分享");
			}
			useratten.setText(atten);
			userfens.setText(fens);
			if (name.equals("")) {
				tvusername.setText("匿名");
			} else {
				tvusername.setText(name);
			}
			if (addr.equals("")) {
				useradd.setText("来自火星");
			} else {
				useradd.setText(addr);
			}
			// A phone of "0" or empty is shown as "保密".
			if (tell.equals("0") || tell.equals("")) {
				usertell.setText("保密");
			} else {
				usertell.setText(tell);
			}
			// The follow icon comes from the local DataHelper record, not from the server.
			String attens = db.findAttention(uid);
			if (attens != null) {
				img_atten.setBackgroundResource(R.drawable.quxiaoguanzhu);
			} else {
				img_atten.setBackgroundResource(R.drawable.guanzhu);
			}
			Bitmap bitmap = mImageDownLoader.downloadImage(iconurl,
					new ImageDownLoader.onImageLoaderListener() {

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
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread where the views may be updated.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				user = data.getU();
				qq = user.getQQ();
				// A QQ value of "0" is shown as "保密" in the email field.
				if (qq.equals("0")) {
					useremail.setText("保密");
				} else {
					useremail.setText(qq);
				}
				// On the flag 100 path this is the first time these fields are known; uid is
				// replaced by the server's value and the follow icon is set here.
				if (flag == 100) {
					uid = user.getUid();
					name = user.getUsername();
					addr = user.getUseraddr();
					iconurl = user.getAvatar();
					bar = user.getBarber();
					shop = user.getShopaddress();
					oid = user.getOpenid();
					tell = user.getTellphone();
					sex = user.getFemale();
					atten = user.getAttention_nums();
					fens = user.getFens_nums();
					eid = user.getEid();
					title = user.getTitle();
					imgurl = user.getImgurl();
					praise = user.getPraise();
					if (Integer.parseInt(bar) == 1) {
						title1.setText("理发师分享");
						bar_icon.setBackgroundResource(R.drawable.bar);
					} else {
						title1.setText("用户分享");
					}
					useratten.setText(atten);
					userfens.setText(fens);
					if (addr.equals("")) {
						useradd.setText("来自火星");
					} else {
						useradd.setText(addr);
					}
					if (tell.equals("0") || tell.equals("")) {
						usertell.setText("保密");
					} else {
						usertell.setText(tell);
					}
					String attens = db.findAttention(uid);
					if (attens != null) {
						img_atten.setBackgroundResource(R.drawable.quxiaoguanzhu);
					} else {
						img_atten.setBackgroundResource(R.drawable.guanzhu);
					}
				}
				// On the flag 100 path b_coll and b_like are still 0 here, since only the other
				// path reads them from the intent.
				if (data.getList() != null) {
					List<User> list = data.getList();
					List<String> str = data.getTimes();
					adaptor = new UserAdaptor(UserAll.this, data, list,
							listType, str, width, b_coll, b_like, eid);
					listview.setAdapter(adaptor);
					Uitility utility = new Uitility();
					utility.setListViewHeightBasedOnChildren(listview);
				} else {
					Toast.makeText(UserAll.this, "此用户暂时没分享哦！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 200:
				Toast.makeText(UserAll.this, "此用户暂时没分享哦！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after either message, so the progress bar hides whether or not data came back.
			progressBar.setVisibility(View.GONE);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 1:
			praise = data.getStringExtra("praise");
			b_like = data.getIntExtra("b_like", 0);
			b_coll = data.getIntExtra("b_coll", 0);
		}
	}
	/**
	 * Builds the same result as the back key in onKeyDown so the caller can update its item either
	 * way.
	 */
	class OnBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("praise", praise);
			intent.putExtra("b_coll", b_coll);
			intent.putExtra("b_like", b_like);
			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time this page's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("praise", praise);
			intent.putExtra("b_coll", b_coll);
			intent.putExtra("b_like", b_like);
			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			// Returning true consumes the key so the default back handling does not finish the
			// activity a second time.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
