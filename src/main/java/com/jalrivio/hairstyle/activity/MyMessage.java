/*
 * Loads the signed-in user's messages from the server a page at a time and shows them in a
 * pull-to-refresh list. Each request runs on a new thread, builds its URL from HttpUrl pieces plus
 * the version name, device id and user id read in initview, and reports back to the handler with a
 * numeric what code. The handler then updates the list on the main thread. Pulling the header
 * reloads page 1, and pulling the footer appends the next page. Threads and handler share data,
 * page_index and gengxin. A tap opens HairInfo, and a confirmed long press deletes the message on
 * the server and then removes it from the list.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.MessageAdapter;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.MMessage;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshViewhui;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warnings about the Toast calls and about the Handler declared as an inner
 * class.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class MyMessage extends Activity implements PullToRefreshViewhui.OnHeaderRefreshListener,
PullToRefreshViewhui.OnFooterRefreshListener {
	Context context = this;
	private ListView listView;
	private ProgressBar progressBar;
	private MessageAdapter adapter;
	private List<MMessage> data = null;
	// The last page asked for: raised before each footer request, lowered again on 600, and set
	// back to 1 on 100.
	private int page_index = 1;
	private PullToRefreshViewhui mPullToRefreshView;
	ImageView back;
	// versonname, androidId and selfuid are filled in initview and go into every request URL.
	String versonname, androidId, selfuid, bar, uaddr, uid, uanme, add, ad_eid,
	uimgurl, comm;
	HairStyle h;

	int b_like = 0;
	int b_coll = 0, flag = 0;
	private DataHelper db;
	private Button top = null;
	private ImageView non;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage);
		PublicActivity.activityList.add(this);
		// initview must run before the thread starts, because the URL reads versonname, androidId
		// and selfuid.
		initview();
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// Always page 1; spaces become %20, so a version name "1.0 beta" is sent as
				// "1.0%20beta".
				String path = (HttpUrl.message + 1 + HttpUrl.appcookie1
						+ versonname + HttpUrl.appcookie2 + androidId
						+ HttpUrl.appcookie3 + androidId + HttpUrl.appcookie4 + selfuid)
						.replaceAll(" ", "%20");
				// Assigned on the worker thread; the handler reads data only after message 100
				// arrives.
				data = DataService.parseJsonMyMessageDataFromString(path,
						context);
				if (data == null) {
					handler.sendMessage(handler.obtainMessage(400));
				}else{
				handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (data != null) {
					// This local flag hides the field of the same name; HairInfo receives 15.
					int flag = 15;
					MMessage m = data.get(position);
					User_info user = m.getU();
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
					String attention_nums = user.getAttention_nums();
					String fens_nums = user.getFens_nums();

					String eid = m.getEid();
					String title = m.getTitle();
					String imgurl = m.getImgurl();
					String praise = m.getPraise();

					// As in the grid screen, a record with a non-null eid means the message's
					// entry is stored, which sets b_coll to 1, and b_like is found the same way.
					User_info c = db.find(eid);
					if (c.getEid() != null) {
						b_coll = 1;
					} else {
						b_coll = 0;
					}
					ZanPinLun s = db.findlike(eid);
					if (s.getEid() != null) {
						b_like = 1;
					} else {
						b_like = 0;
					}

					Intent intent = new Intent(MyMessage.this, HairInfo.class);
					User_info u = new User_info(uid, username, lastupdate,
							openid, avatar, barber, female, shopaddress,
							tellphone, Email, reg_time, useraddr,
							attention_nums, fens_nums, eid, title, imgurl,
							praise, b_coll, b_like);
					intent.putExtra("flag", flag);
					intent.putExtra("user_info", u);
					startActivityForResult(intent, 1);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				AlertDialog dialog = new AlertDialog.Builder(MyMessage.this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("确定要删除此消息吗？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

					}
				})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

					@SuppressLint("ShowToast")
					public void onClick(DialogInterface dialog,
							int which) {
						// The position comes from the long press, so it picks the message that was
						// held.
						MMessage m = data.get(position);
						String listid = m.getListid();
						String path = (HttpUrl.deletemessage
								+ listid
								+ HttpUrl.appcookie1 + versonname
								+ HttpUrl.appcookie2 + androidId
								+ HttpUrl.appcookie3 + androidId
								+ HttpUrl.appcookie4 + selfuid)
								.replaceAll(" ", "%20");
						String result = HttpPostUtil
								.postDelete(path);
						try {
							JSONObject jsonObject = new JSONObject(
									result);
							String msg = jsonObject
									.getString("msg");
							// Only a msg of "1" removes the row; any other value, or a
							// JSONException, leaves the list as it was.
							if (msg.equals("1")) {
								data.remove(position);
								adapter
								.notifyDataSetChanged();
								Toast.makeText(
										MyMessage.this,
										"删除成功！", Toast.LENGTH_LONG)
										.show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}).create();
				dialog.show();
				// Consumed, so the item click does not open the message behind the dialog.
				return true;
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 5 marks that this screen was left; the Back key sends the same code.
				setResult(5, intent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

	}

	public void initview() {
		db = new DataHelper(this);
		versonname = Utils.getInfo(context).getVersonname();
		androidId = Utils.getInfo(context).getOid();
		selfuid = Utils.getUser_info(context).getUid();
		// 下拉更新
		mPullToRefreshView = (PullToRefreshViewhui) findViewById(R.id.message_pull_refresh_view);
		// This activity handles both pulls itself, through onHeaderRefresh and onFooterRefresh.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		progressBar = (ProgressBar) findViewById(R.id.messageRl);
		listView = (ListView) findViewById(R.id.message_list);
		back = (ImageView) findViewById(R.id.message_back);
		non = (ImageView) findViewById(R.id.messagenon);
		top = (Button) findViewById(R.id.dingbu_btn_message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent();
			setResult(5, intent);
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFooterRefresh(PullToRefreshViewhui view) {
		// Waits 2000 ms on the main thread before the next-page request starts.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Raised before the thread starts, so the URL built below asks for the new page.
				page_index++;
				new Thread() {
					@Override
					public void run() {
						String path = (HttpUrl.message + page_index
								+ HttpUrl.appcookie1 + versonname
								+ HttpUrl.appcookie2 + androidId
								+ HttpUrl.appcookie3 + androidId + HttpUrl.appcookie4 + selfuid)
								.replaceAll(" ", "%20");
						// The page is parsed into a list of its own, which the handler appends to
						// data on the main thread; a failed request (or no list to add to) sends 600.
						List<MMessage> more = DataService
								.parseJsonListMyMessageDataFromString(new ArrayList<MMessage>(),
										path, context);
						if (more == null || data == null) {
							handler.sendMessage(handler.obtainMessage(600));
						} else {
							// With 10 per page: page_index 2, 10 rows shown and 7 new gives 17 <
							// 20, so 300 appends them and says there are no more; 10 new gives 20,
							// so 200.
							if (data.size() + more.size() < page_index * 10) {
								handler.sendMessage(handler.obtainMessage(300, more));
							} else {
								handler.sendMessage(handler.obtainMessage(200, more));
							}
						}
					}
				}.start();
			}
		}, 2000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewhui view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				// Marks this as a header refresh, so case 100 ends the header animation; the first
				// load leaves it 0.
				gengxin = 1;
				new Thread() {
					@Override
					public void run() {
						String path = (HttpUrl.message + 1 + HttpUrl.appcookie1
								+ versonname + HttpUrl.appcookie2 + androidId
								+ HttpUrl.appcookie3 + androidId + HttpUrl.appcookie4 + selfuid)
								.replaceAll(" ", "%20");
						// A failed refresh keeps the list on screen and its data.
						List<MMessage> fresh = DataService.parseJsonMyMessageDataFromString(
								path, context);
						if (fresh == null) {
							handler.sendMessage(handler.obtainMessage(500));
						} else {
							// data is replaced on the worker thread only when the fetch succeeded,
							// just before 100 is sent.
							data = fresh;
							handler.sendMessage(handler.obtainMessage(100));
						}
					}
				}.start();
			}
		}, 3000);

	}

	// Set to 1 only by a header refresh and cleared by case 100.
	int gengxin = 0;

	// handler从线程中取得数据，并更新界面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 100 sets a fresh adapter, 200 shows an appended page, 300 means no more pages, 400
			// means the first load failed, 500 means a refresh failed, 600 means a next page failed.
			switch (msg.what) {
			case 100:
				if (gengxin == 1) {
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin = 0;
				}
				adapter = new MessageAdapter(MyMessage.this, data, listView, top);
				listView.setAdapter(adapter);
				// A fresh first page starts the paging again, and no placeholder stays over it.
				page_index = 1;
				non.setVisibility(View.GONE);
				break;
			case 200:
				// msg.obj carries the page parsed by the footer thread.
				data.addAll((List<MMessage>) msg.obj);
				adapter.notifyDataSetChanged();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 300:
				data.addAll((List<MMessage>) msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(MyMessage.this, "亲，没有更多数据哦！", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 400:
				// Shown when the first load got no list; the progress bar is hidden below.
				non.setVisibility(View.VISIBLE);
				break;
			case 500:
				// The placeholder only stands in for a list that is not there; a failed refresh
				// keeps the one on screen.
				if (data == null) {
					non.setVisibility(View.VISIBLE);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 600:
				// The failed page is asked for again by the next pull.
				page_index--;
				mPullToRefreshView.onFooterRefreshComplete();
				break;

			}
			// Every code ends the first-load spinner, whatever the outcome.
			progressBar.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
}
