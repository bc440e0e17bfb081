/*
 * Loads the signed-in user's shared hairstyles on a worker thread and shows them in a grid, where
 * a tap either opens the share in HairInfo or, in delete mode, asks before deleting it. The worker
 * builds the request URL from values that initview reads, stores the parsed User in data, and
 * posts 100 or 200 to the handler. The handler then builds the adaptor on the main thread and
 * wires the delete toggle. The field flag is shared by that toggle and the grid's click listener:
 * 0 opens details and 1 deletes.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.MyShareAdaptor;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("HandlerLeak")
public class MyShare extends Activity {
	Context context = this;
	private GridView gridview;
	private ImageView back, delete;
	private ProgressBar progressBar;
	MyShareAdaptor adaptor;
	private User data;
	int i1 = 0;
	int i;
	private DataHelper db = null;
	int b_like = 0, b_coll = 0;
	private String versonname, androidId, selfuid, attention_nums, fens_nums;
	private Button top = null;
	List<HairStyle> list = null;
	/**
	 * 0 means a tap opens the share and 1 means a tap asks to delete it. Only the delete button,
	 * wired after a successful load, changes it.
	 */
	int flag = 0;
	LinearLayout lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshare);
		// Registers this activity in the shared list. onDestroy removes it again.
		PublicActivity.activityList.add(this);

		// Must run before the thread starts and the listeners are set, since it fills selfuid,
		// versonname and androidId for the URL and looks up top, back and gridview.
		initview();
		progressBar.setVisibility(View.VISIBLE);

		new Thread() {
			public void run() {
				String str = HttpUrl.share + selfuid + HttpUrl.appcookie1
						+ versonname + HttpUrl.appcookie2 + androidId
						+ HttpUrl.appcookie3 + androidId + HttpUrl.appcookie4
						+ selfuid;
				// Every space in the joined values is encoded as %20. No other character is
				// escaped.
				String url = str.replaceAll(" ", "%20");
				// data is written on this worker thread and read on the main thread only after the
				// message below arrives.
				data = DataService.parseJsonUserShareFromString(url, context);

				// A null parse result makes the handler show the "no shares yet" toast. Any User,
				// even one with no items, goes down the 100 path.
				if (data == null) {
					handler.sendMessage(handler.obtainMessage(200));
				} else {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();

		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gridview.setSelection(0);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 6 with an empty intent, the same as the back key in onKeyDown.
				setResult(6, intent);
				MyShare.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Delete mode: the tap opens a confirm dialog. Its negative button does nothing
				// and only closes the dialog.
				if (flag == 1) {
					new AlertDialog.Builder(MyShare.this)
							.setIcon(R.drawable.ic_launcher)
							.setTitle("确定要删除此分享吗？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											if (data != null) {
												list = data.getListhair();
												HairStyle hs = list
														.get(position);
												// The server identifies the share by this eid, which
												// is appended to the delete URL.
												String eid = hs.getEid();

												String urldelete = HttpUrl.deleteshare
														+ eid;
												HttpPostUtil
														.postDelete(urldelete);
												// Removing the item and then notifying the adaptor
												// redraws the grid without it. position is the index
												// of the tapped cell in the list the adaptor shows.
												list.remove(position);
												adaptor.notifyDataSetChanged();
												Toast.makeText(MyShare.this,
														"删除成功！",
														Toast.LENGTH_LONG)
														.show();

											}
										}
									}).create().show();

				} else {
					if (data != null) {

						// This local list shadows the field of the same name.
						List<HairStyle> list = data.getListhair();
						HairStyle hs = list.get(position);
						// The owner fields come from data.getU() and the item fields from the
						// tapped HairStyle. attention_nums and fens_nums are the signed-in user's
						// counts read in initview.
						User_info user = data.getU();

						String uid = user.getUid();
						String username = user.getUsername();
						String lastupdate = user.getLastupdate();
						String openid = user.getOpenid();
						String avatar = user.getAvatar();
						String barber = user.getBarber();
						String female = user.getFemale();
						String shopaddress = user.getShopaddress();
						String tellphone = user.getTellphone();
						String Email = user.getEmail();
						String reg_time = user.getReg_time();
						String useraddr = user.getUseraddr();

						String eid = hs.getEid();
						String title = hs.getTitle();
						String imgurl = hs.getSmallimage();
						String praise = hs.getPraise();

						// db.find and db.findlike must never return null. A missing row is
						// signalled by a row whose eid is null, which gives b_like and
						// b_coll the value 0.
						ZanPinLun likeRecord = db.findlike(eid);
						if (likeRecord.getEid() != null) {
							b_like = 1;
						} else {
							b_like = 0;
						}
						User_info collectRecord = db.find(eid);
						if (collectRecord.getEid() != null) {
							b_coll = 1;
						} else {
							b_coll = 0;
						}

						Intent intent = new Intent(MyShare.this,
								HairInfo.class);

						// For example, if findlike finds a row for this eid but find does not,
						// b_like is 1 and b_coll is 0 in the object passed on.
						User_info u = new User_info(uid, username, lastupdate,
								openid, avatar, barber, female, shopaddress,
								tellphone, Email, reg_time, useraddr,
								attention_nums, fens_nums, eid, title, imgurl,
								praise, b_coll, b_like);
						intent.putExtra("user_info", u);
						intent.putExtra("flag", 14);
						// Request code 1. onActivityResult does nothing beyond the superclass
						// call.
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}

				}

			}
		});
	}

	/**
	 * Must run after setContentView, since it looks up views in the inflated layout.
	 */
	public void initview() {
		versonname = Utils.getInfo(context).getVersonname();
		androidId = Utils.getInfo(context).getOid();
		selfuid = Utils.getUser_info(context).getUid();
		attention_nums = Utils.getUser_info(context).getAttention_nums();
		fens_nums = Utils.getUser_info(context).getFens_nums();

		db = new DataHelper(this);
		back = (ImageView) findViewById(R.id.myshare_back);
		delete = (ImageView) findViewById(R.id.myshare_delete);

		gridview = (GridView) findViewById(R.id.myshare_grid);
		// A transparent selector, so a pressed cell shows no highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lin = (LinearLayout) findViewById(R.id.share_lin);
		progressBar = (ProgressBar) findViewById(R.id.myshareRl);
		top = (Button) findViewById(R.id.dingbu_btn_share);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views. Case
	 * 100 builds the adaptor with the current flag, which starts at 0. The delete button gets its
	 * listener only here, so it does nothing until a load succeeds.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				list = data.getListhair();
				adaptor = new MyShareAdaptor(MyShare.this, list, flag, gridview,
						top);
				gridview.setAdapter(adaptor);
				delete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Each tap flips flag (0 to 1, then 1 to 0) and builds a new adaptor,
						// because the adaptor takes flag when it is constructed.
						if (flag == 0) {
							flag = 1;
							list = data.getListhair();
							adaptor = new MyShareAdaptor(MyShare.this, list,
									flag, gridview, top);
							gridview.setAdapter(adaptor);
						} else {
							flag = 0;
							list = data.getListhair();
							adaptor = new MyShareAdaptor(MyShare.this, list,
									flag, gridview, top);
							gridview.setAdapter(adaptor);
						}
					}
				});
				break;
			case 200:
				Toast.makeText(MyShare.this, "亲，您还没有任何分享哦！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// The spinner is hidden for every message, whether or not the load succeeded.
			progressBar.setVisibility(View.GONE);
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called as a pair for usage statistics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		PublicActivity.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the back button. Returning true stops the default back handling
		// from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(6, intent);
			MyShare.this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
