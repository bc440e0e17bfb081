/*
 * Shows a paged list of a user's fans through PullToRefreshView: pull down reloads page 1 and pull
 * up appends the next page. initview reads from the intent whose fans to show, the name for the
 * title, and the caller's flag. The first load and each header refresh fetch page 1 into data on a
 * worker thread and post 100. A footer refresh runs MyThread, which advances page, fetches that
 * page, and posts 200, 400 or 500. The main-thread handler applies each result. gengxin marks a
 * header refresh in progress so that 100 and 300 close the header.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.MyfensAdaptor;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class Myfens extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	Context context = this;
	ListView list;
	String name, uid, selfuid;
	ProgressBar progressBar;
	ImageView back;
	MyfensAdaptor adaptor;
	int i;
	String versonname, androidId;
	List<User_info> data = null;
	/**
	 * page is the last page requested. The check in MyThread treats a page as holding 10 entries.
	 */
	int flag = 0, page = 1;
	TextView title;
	private PullToRefreshView mPullToRefreshView;
	private Button top = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfens);
		PublicActivity.activityList.add(this);

		initview();
		progressBar.setVisibility(View.VISIBLE);

		new Thread() {
			public void run() {
				// uid is the user whose fans are listed, taken from the intent. selfuid is the
				// signed-in user.
				String str = HttpUrl.feninfo + uid + "&page=1"
						+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
						+ androidId + HttpUrl.appcookie3 + androidId
						+ HttpUrl.appcookie4 + selfuid;
				String url = str.replaceAll(" ", "%20");
				data = DataService
						.parseJsonAttentionInfoFromString(url, context);
				// On the first load gengxin is 0, so a 300 shows the "no fans yet" toast.
				if (data == null) {
					handler.sendMessage(handler.obtainMessage(300));
				} else {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();

		// 监听单击事件
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position indexes data, the same list the adaptor was built with.
				if (data != null) {
					User_info u = data.get(position);
					Intent intent = new Intent(Myfens.this, UserAll.class);
					intent.putExtra("user_info", u);
					// Passes flag 30 to UserAll. No result is requested.
					intent.putExtra("flag", 30);
					startActivity(intent);
				}
			}
		});

		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				list.setSelection(0);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// A caller that passed flag 30 gets result 10. Any other caller gets 3. onKeyDown
				// repeats this rule.
				if (flag == 30) {
					setResult(10, intent);
				} else {
					setResult(3, intent);
				}

				Myfens.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	public void initview() {
		versonname = Utils.getInfo(context).getVersonname();
		androidId = Utils.getInfo(context).getOid();
		selfuid = Utils.getUser_info(context).getUid();
		title = (TextView) findViewById(R.id.fens_title);
		list = (ListView) findViewById(R.id.fens_list);
		back = (ImageView) findViewById(R.id.fens_back);
		progressBar = (ProgressBar) findViewById(R.id.fens_Rl);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.fens_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		top = (Button) findViewById(R.id.dingbu_btn_fens);

		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no flag.
		flag = intent.getIntExtra("flag", 0);
		name = intent.getStringExtra("name");
		uid = intent.getStringExtra("uid");
		// The signed-in user's own list gets a fixed title. Another user's name over 5 characters
		// is cut: "abcdefgh" gives "abcde…的粉丝". An empty name leaves the title from the layout.
		if (selfuid.equals(uid)) {
			title.setText("我的粉丝");
		} else if (!name.equals("")) {

			if (name.length() > 5) {
				title.setText(name.substring(0, 5) + "…" + "的粉丝");
			} else {
				title.setText(name + "的粉丝");
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 2000 ms, then posts MyThread to the handler, so page++ runs on the main thread
		// while the request runs on a new thread.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyThread my = new MyThread();
				handler.post(my);
			}
		}, 2000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				// Set before the request so the 100 or 300 it leads to closes the header.
				gengxin = 1;
				new Thread() {
					public void run() {
						String str = HttpUrl.feninfo + uid + "&page=1"
								+ HttpUrl.appcookie1 + versonname
								+ HttpUrl.appcookie2 + androidId
								+ HttpUrl.appcookie3 + androidId
								+ HttpUrl.appcookie4 + selfuid;
						String url = str.replaceAll(" ", "%20");
						// A failed reload keeps the list on screen and its data.
						List<User_info> fresh = DataService.parseJsonAttentionInfoFromString(
								url, context);
						if (fresh == null) {
							handler.sendMessage(handler.obtainMessage(300));
						} else {
							data = fresh;
							handler.sendMessage(handler.obtainMessage(100));
						}
					}
				}.start();

			}
		}, 2000);

	}

	class MyThread implements Runnable {
		public void run() {
			// Advanced before the request. Case 500 steps it back if the page fails.
			page++;
			new Thread() {
				public void run() {
					String str = HttpUrl.feninfo + uid + "&page=" + page
							+ HttpUrl.appcookie1 + versonname
							+ HttpUrl.appcookie2 + androidId
							+ HttpUrl.appcookie3 + androidId
							+ HttpUrl.appcookie4 + selfuid;
					String url = str.replaceAll(" ", "%20");
					// The page is parsed into a list of its own, which the handler appends to data
					// on the main thread. A failed request (or no list to add to) sends 500.
					List<User_info> more = DataService.parseJsonListAttentionInfoFromString(
							new ArrayList<User_info>(), url, context);
					if (more == null || data == null) {
						handler.sendMessage(handler.obtainMessage(500));
					} else {
						// For example, on page 2 with 10 rows held, 7 new rows give 17 < 20 and
						// post 400, "no more data". 10 new rows give 20, which is not below 20, so
						// 200 is posted.
						if (data.size() + more.size() < page * 10) {
							handler.sendMessage(handler.obtainMessage(400, more));
						} else {
							handler.sendMessage(handler.obtainMessage(200, more));
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 1 while a header refresh is in flight. Cases 100 and 300 reset it to 0.
	 */
	int gengxin = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Every full reload replaces the adaptor instead of notifying the old one, and
				// starts the paging again from page 1.
				adaptor = new MyfensAdaptor(Myfens.this, data, list, top);
				list.setAdapter(adaptor);
				page = 1;
				if (gengxin == 1) {
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin = 0;
				}
				break;
			case 200:
				// msg.obj is the list built in MyThread, added to data on the main thread before
				// the adaptor is notified.
				data.addAll((List<User_info>) msg.obj);
				adaptor.notifyDataSetChanged();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 300:
				// A failed reload only closes the header, over the list it leaves as it was.
				if (gengxin == 1) {
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin = 0;
				} else {
					Toast.makeText(Myfens.this, "亲，您还没有粉丝哦", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 400:
				data.addAll((List<User_info>) msg.obj);
				adaptor.notifyDataSetChanged();
				Toast.makeText(Myfens.this, "亲，没有更多数据哦", Toast.LENGTH_SHORT)
						.show();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 500:
				// The failed page is asked for again by the next pull.
				page--;
				mPullToRefreshView.onFooterRefreshComplete();
				break;

			default:
				break;
			}

			// Hidden after every message, including paging results.
			progressBar.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (flag == 30) {
				setResult(10, intent);
			} else {
				setResult(3, intent);
			}
			Myfens.this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
