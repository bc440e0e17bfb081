/*
 * Shows three switchable lists, a moment feed, a ranking and a same-city feed, each a ListView
 * inside its own PullToRefreshView. Worker threads build request URLs from HttpUrl pieces plus
 * version, device id and user id, fetch and parse through DataService, store the result in data,
 * listrank or data_tong, and post a code to handler, which builds adapters or appends pages on the
 * main thread. The field flag (0 moment, 1 same city, 2 rank) decides which list the header and
 * footer refreshes, MyThread, the top button and the 300/900 completions act on. initview must run
 * before any load starts, because it fills the versonname, androidId, selfuid and city values
 * every URL uses. Item clicks gather the row's fields, look up like and collect state in the local
 * DataHelper, and open HairInfo.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.Rank_adapter;
import com.jalrivio.hairstyle.adapter.TrendsAdapter;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.NetworkUtils;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 * 
 */
@SuppressLint("HandlerLeak")
public class Trends extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Worker threads pass this to DataService, since inside an anonymous Thread "this" would be
	 * the thread.
	 */
	Context context = this;

	LinearLayout line;
	RelativeLayout moment, rank, tong,head,user;
	ProgressBar progressBar;
	TextView t_moment, t_rank, t_tong;
	private Button dingbu;
	private ListView listView;
	/**
	 * Each list stays null until its first load succeeds; onResume treats null as "not loaded" and
	 * starts a load for that tab.
	 */
	private List<HairStyle> data = null;
	private List<HairStyle> data_tong = null;
	private List<User_info> listrank = null;
	private TrendsAdapter adapter;

	/**
	 * One-based page counters, one per tab; MyThread raises one before its request and lowers it
	 * again on failure, and a header refresh puts it back to 1.
	 */
	private int page_index = 1;
	private int page_rank = 1;
	private int page_tong = 1;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView pull_rank;
	private PullToRefreshView pull_tong;
	/**
	 * Filled once by initview from Utils; onResume reads selfuid again.
	 */
	String versonname, androidId, name, selfuid,ad_eid;
	String praise = null;
	List<String> comms = null;
	int b_like = 0, b_coll = 0,flagu;
	private DataHelper db = null;
	/**
	 * Only values 1 and 2 start the rank load in onCreate; 0 posts code 400.
	 */
	int netState;// 网络状态
	HairStyle h;
	/**
	 * After initview, city holds the trimmed address in URL-encoded form, ready to join the
	 * same-city URLs after "&area=".
	 */
	String city,comm;
	TextView tv_hair, tv_user;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * closes the app.
	 */
	private long mExitTime;
	private TrendsAdapter tong_adapter;
	private Rank_adapter rank_adapter;
	private ListView lv_rank, lv_tong;
	/**
	 * First visible row of each list, saved when that list comes to rest; the scroll listeners
	 * compare the current first row against these.
	 */
	private int lastNum = 0, lastNum_rank = 0, lastNum_tong = 0;
	/**
	 * Selected tab: 0 moment, 1 same city, 2 rank; only the tab click listeners change it.
	 */
	int flag = 0;
	Boolean b_hair = false, b_user = true;
	 /**
	  * Set to 1 by onHeaderRefresh so that codes 100, 600, 700 or 900 close the pulled header;
	  * each of those resets it to 0 after doing so.
	  */
	 int gengxing = 0;

	/**
	 * Created on the main thread, so handleMessage runs there. Worker threads only store their
	 * list in a field and then post a code here; all adapter and view changes happen in this
	 * method. Codes: 100/600/700 mean the first page loaded for moment, rank and same city;
	 * 200/1/2 carry a later page, appended here to the same three lists; 900 means a load failed;
	 * 300 means no more data; 400 means no network.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The listeners are set again on every message, but they keep no state of their own
			// (the saved rows live in the activity's fields), so replacing them loses nothing.
			listView.setOnScrollListener(new ScrollListener());
			lv_rank.setOnScrollListener(new ScrollListenerRank());
			lv_tong.setOnScrollListener(new ScrollListenerRecomm());
			switch (msg.what) {
			// A new adapter is built on each code 100, so after a header refresh the list shows
			// the fresh page 1 instead of adding to the old rows.
			case 100:
				if (data != null) {
					adapter = new TrendsAdapter(Trends.this, data, selfuid,
							versonname, androidId, name,progressBar);
					listView.setAdapter(adapter);
				}

				// Only a pending header refresh has a header to close; the first load leaves
				// gengxing at 0 and just hides the progress bar.
				if (gengxing == 1) {
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxing = 0;
				}
				progressBar.setVisibility(View.GONE);
				break;
			case 200:
				// msg.obj is the page MyThread fetched; it is added to the list the adapter
				// already holds, so notifyDataSetChanged shows the new rows under the old ones.
				data.addAll((List<HairStyle>) msg.obj);
				adapter.notifyDataSetChanged();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 1:
				listrank.addAll((List<User_info>) msg.obj);
				rank_adapter.notifyDataSetChanged();
				pull_rank.onFooterRefreshComplete();
				break;
			case 2:
				data_tong.addAll((List<HairStyle>) msg.obj);
				tong_adapter.notifyDataSetChanged();
				pull_tong.onFooterRefreshComplete();
				break;
			// After a failed refresh this closes the header of the tab chosen by flag when the
			// message arrives, and the inner break skips the progress bar; a failed first load
			// only hides the progress bar.
			case 900:
				if (gengxing == 1) {
					if (flag == 0)
						mPullToRefreshView.onHeaderRefreshComplete();
					else if (flag == 1)
						pull_tong.onHeaderRefreshComplete();
					else if (flag == 2)
						pull_rank.onHeaderRefreshComplete();
					gengxing = 0;
					break;
				}
				progressBar.setVisibility(View.GONE);
				break;
			// Posted by MyThread, so it closes the footer of the tab in view; note that flag 2 is
			// rank and 1 is same city here.
			case 300:
				Toast.makeText(Trends.this, "亲，没有更多数据哦！",
						Toast.LENGTH_SHORT).show();

				if (flag == 0)
					mPullToRefreshView.onFooterRefreshComplete();
				else if (flag == 2)
					pull_rank.onFooterRefreshComplete();
				else if (flag == 1)
					pull_tong.onFooterRefreshComplete();
				break;
			case 400:
				Toast.makeText(Trends.this, "亲，请检查你的网络哦！",
						Toast.LENGTH_SHORT).show();
				break;

			// The ranking adapter receives the value flag has when the message arrives; this case
			// leaves the progress bar as it is.
			case 600:
				if (listrank != null) {
					rank_adapter = new Rank_adapter(Trends.this, listrank, flag);
					lv_rank.setAdapter(rank_adapter);
				}

				if (gengxing == 1) {
					pull_rank.onHeaderRefreshComplete();
					gengxing = 0;
				}
				break;
			case 700:
				if (data_tong != null) {
					tong_adapter = new TrendsAdapter(Trends.this, data_tong,
							selfuid, versonname, androidId, name,progressBar);
					lv_tong.setAdapter(tong_adapter);
				}

				if (gengxing == 1) {
					pull_tong.onHeaderRefreshComplete();
					gengxing = 0;
				}
				progressBar.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initview, whose findViewById calls need the layout, and
		// initview must finish before the threads below read its fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends);
		PublicActivity.activityList.add(this);
		initview();
	
		netState = NetworkUtils.getNetworkState(getApplicationContext());

		// Loads moment page 1; spaces in the joined URL are replaced with %20 before the request.
		new Thread() {
			public void run() {

				// 动态

				String pathtrends = HttpUrl.moment + page_index
						+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
						+ androidId + HttpUrl.appcookie3 + androidId
						+ HttpUrl.appcookie4 + selfuid;
				String url = pathtrends.replaceAll(" ", "%20");
				data = DataService
						.parseJsonFromTrendsString(androidId, url, context);
				if (data == null) {
					handler.sendMessage(handler.obtainMessage(900));
				} else {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();

		netState = NetworkUtils.getNetworkState(getApplicationContext());

		// Any netState other than 0, 1 or 2 starts no rank load and shows no toast.
		if (netState == 1 || netState == 2) {

			new Thread() {
				public void run() {
					// 排行
					String pathrank = HttpUrl.rank + page_rank
							+ HttpUrl.appcookie1 + versonname
							+ HttpUrl.appcookie2 + androidId
							+ HttpUrl.appcookie3 + androidId
							+ HttpUrl.appcookie4 + selfuid;
					listrank = DataService.parseJsonRankFromString(pathrank,
							context);
					if (listrank == null) {
						handler.sendMessage(handler.obtainMessage(900));
					} else {
						handler.sendMessage(handler.obtainMessage(600));
					}
				}
			}.start();

		} else if (netState == 0) {
			handler.sendMessage(handler.obtainMessage(400));
		}

		// Unlike the other first loads, this one also posts 900 when the same-city list comes back
		// empty, leaving data_tong non-null but with no adapter set.
		new Thread() {
			public void run() {
				
					// 同城

				String pathtong = "http://api.hairstyle.example/hairstyle/index.php?"+"a=ozuimei&b=getDynamic&area="+city+"&limit=10&page=1"+
						"&appCookie=channel_91 version_" + versonname
						+ " dtoken_(null) oid_" + androidId
						+ " package_com.jalrivio.hairstyle platform_android appid_APP_ID noid_" + androidId
						+ " ios_6.1 userID_" + selfuid;
				data_tong = DataService
						.parseJsonFromTrendsString(androidId, pathtong, context);
				if (data_tong == null || data_tong.size() ==0) {
					handler.sendMessage(handler.obtainMessage(900));
				} else {
					handler.sendMessage(handler.obtainMessage(700));
				}
			}
		}.start();

		

		// The three tab clicks only recolor the tabs, set flag and show one pull view while hiding
		// the other two; none of them starts a load.
		t_moment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t_moment.setTextColor(Trends.this.getResources().getColor(R.color.fenhong));
				t_rank.setTextColor(Trends.this.getResources().getColor(R.color.color_gray));
				t_tong.setTextColor(Trends.this.getResources().getColor(R.color.color_gray));
				flag = 0;
				mPullToRefreshView.setVisibility(View.VISIBLE);
				pull_rank.setVisibility(View.GONE);
				pull_tong.setVisibility(View.GONE);
				t_moment.setBackgroundResource(R.drawable.glsegment);
				t_rank.setBackgroundResource(R.drawable.glsegment_hui);
				t_tong.setBackgroundResource(R.drawable.glsegment_hui);
				
			}
		});
		t_tong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t_moment.setTextColor(Trends.this.getResources().getColor(R.color.color_gray));
				t_rank.setTextColor(Trends.this.getResources().getColor(R.color.color_gray));
				t_tong.setTextColor(Trends.this.getResources().getColor(R.color.fenhong));
				flag = 1;
				mPullToRefreshView.setVisibility(View.GONE);
				pull_rank.setVisibility(View.GONE);
				pull_tong.setVisibility(View.VISIBLE);
				t_moment.setBackgroundResource(R.drawable.glsegment_hui);
				t_rank.setBackgroundResource(R.drawable.glsegment_hui);
				t_tong.setBackgroundResource(R.drawable.glsegment);
				
			}
		});
		t_rank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t_moment.setTextColor(Trends.this.getResources().getColor(R.color.color_gray));
				t_rank.setTextColor(Trends.this.getResources().getColor(R.color.fenhong));
				t_tong.setTextColor(Trends.this.getResources().getColor(R.color.color_gray));
				flag = 2;
				mPullToRefreshView.setVisibility(View.GONE);
				pull_rank.setVisibility(View.VISIBLE);
				pull_tong.setVisibility(View.GONE);
				t_moment.setBackgroundResource(R.drawable.glsegment_hui);
				t_rank.setBackgroundResource(R.drawable.glsegment);
				t_tong.setBackgroundResource(R.drawable.glsegment_hui);
			}
		});
		// position is used directly as an index into data, so rows must map one to one onto list
		// entries.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (data != null) {
					HairStyle hs = data.get(position);
					String eid, title, mtime, imgurl, praise;
					mtime = hs.getDate();
					User_info user = hs.getUser_info();
					String uid = user.getUid();
					String username = user.getUsername();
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
					eid = hs.getEid();
					title = hs.getTitle();
					imgurl = hs.getMiddleimage();
					praise = hs.getPraise();

					// A record with a non-null eid means the local database holds this item.
					User_info collectRecord = db.find(eid);
					if (collectRecord.getEid() != null) {
						b_coll = 1;
					} else {
						b_coll = 0;
					}
					ZanPinLun likeRecord = db.findlike(eid);
					if (likeRecord.getEid() != null) {
						b_like = 1;
					} else {
						b_like = 0;
					}
					// Each tab uses its own request code, 1 moment, 2 rank and 3 same city, and
					// all pass flag 13 with the packed User_info.
					Intent intent = new Intent(Trends.this, HairInfo.class);
					User_info u = new User_info(uid, username, mtime, openid,
							avatar, barber, female, shopaddress, tellphone,
							Email, reg_time, useraddr, attention_nums,
							fens_nums, eid, title, imgurl, praise, b_coll,
							b_like);
					intent.putExtra("user_info", u);
					intent.putExtra("flag", 13);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		});

		lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (listrank != null) {

					// Ranking rows are User_info objects themselves, so their fields are read
					// directly, with the image URL from getImgurl.
					User_info user = listrank.get(position);
					String eid, title, lastupdate, imgurl, praise;
					String uid = user.getUid();
					String username = user.getUsername();
					// lastupdate takes the time slot that the moment and same-city handlers fill
					// from the HairStyle date.
					lastupdate = user.getLastupdate();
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
					eid = user.getEid();
					title = user.getTitle();
					imgurl = user.getImgurl();
					praise = user.getPraise();

					User_info collectRecord = db.find(eid);
					if (collectRecord.getEid() != null) {
						b_coll = 1;
					} else {
						b_coll = 0;
					}
					ZanPinLun likeRecord = db.findlike(eid);
					if (likeRecord.getEid() != null) {
						b_like = 1;
					} else {
						b_like = 0;
					}
					Intent intent = new Intent(Trends.this, HairInfo.class);
					User_info u = new User_info(uid, username, lastupdate,
							openid, avatar, barber, female, shopaddress,
							tellphone, Email, reg_time, useraddr,
							attention_nums, fens_nums, eid, title, imgurl,
							praise, b_coll, b_like);
					intent.putExtra("user_info", u);
					intent.putExtra("flag", 13);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		});
		lv_tong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (data_tong != null) {
					// Same packing as the moment handler, reading from data_tong and returning
					// with request code 3.
					HairStyle hs = data_tong.get(position);
					String eid, title, mtime, imgurl, praise;

					mtime = hs.getDate();
					User_info user = hs.getUser_info();
					String uid = user.getUid();
					String username = user.getUsername();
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
					eid = hs.getEid();
					title = hs.getTitle();
					imgurl = hs.getMiddleimage();
					praise = hs.getPraise();

					User_info collectRecord = db.find(eid);
					if (collectRecord.getEid() != null) {
						b_coll = 1;
					} else {
						b_coll = 0;
					}
					ZanPinLun likeRecord = db.findlike(eid);
					if (likeRecord.getEid() != null) {
						b_like = 1;
					} else {
						b_like = 0;
					}
					Intent intent = new Intent(Trends.this, HairInfo.class);
					User_info u = new User_info(uid, username, mtime, openid,
							avatar, barber, female, shopaddress, tellphone,
							Email, reg_time, useraddr, attention_nums,
							fens_nums, eid, title, imgurl, praise, b_coll,
							b_like);
					intent.putExtra("user_info", u);
					intent.putExtra("flag", 13);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		});
		
		
		// Scrolls the list of the tab in view back to its first row.
		dingbu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(flag == 0){
					listView.setSelection(0);
				}else if(flag == 2){
					lv_rank.setSelection(0);
				}else if(flag == 1){
					lv_tong.setSelection(0);
				}
				
			}
		});
	}

	/**
	 * Reads app and user info from Utils, trims and encodes the city, looks up the views and
	 * registers this activity as header and footer listener for all three pull views.
	 */
	private void initview() {
		db = new DataHelper(this);
		versonname = Utils.getInfo(context).getVersonname();
		androidId = Utils.getInfo(context).getOid();
		selfuid = Utils.getUser_info(context).getUid();
		name = Utils.getUser_info(context).getUsername();
		city = Utils.getUser_info(context).getUseraddr();
		// An empty address is replaced by a fixed place name, so the same-city URL still carries
		// an area value.
		if(city.equals("")){
			city = "火星";
		}else{
		// An address longer than 10 characters keeps only the text between its first and last
		// space. For example, "Province City District" (22 chars) becomes "City"; with one space
		// or none it keeps what follows the space, as a short one does.
		if(city.length() > 10){
			int i = city.indexOf(" ");
			int j = city.lastIndexOf(" ");
			city = city.substring(i+1, j > i ? j : city.length());
		}else{
			// Example: "A B" becomes "B"; with no space indexOf gives -1, so substring(0) keeps
			// the whole address.
			int i = city.indexOf(" ");
			city = city.substring(i+1, city.length());
		}
		}
		 try {
			// If encoding fails, city keeps its unencoded text and the URLs use that.
			city = URLEncoder.encode(city, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The progress bar is looked up under the id rl_layout.
		progressBar = (ProgressBar) findViewById(R.id.rl_layout);
		dingbu = (Button)findViewById(R.id.dingbu_btn_trends);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.trends_pull_refresh_view);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		pull_rank = (PullToRefreshView) findViewById(R.id.trends_rank_pull_refresh_view);

		pull_rank.setOnHeaderRefreshListener(this);
		pull_rank.setOnFooterRefreshListener(this);

		pull_tong = (PullToRefreshView) findViewById(R.id.trends_tong_pull_refresh_view);

		pull_tong.setOnHeaderRefreshListener(this);
		pull_tong.setOnFooterRefreshListener(this);

		t_moment = (TextView) findViewById(R.id.trendsmoment);
		t_rank = (TextView) findViewById(R.id.trendsrank);
		t_tong = (TextView) findViewById(R.id.trendstong);
		listView = (ListView) findViewById(R.id.trends_list);
		// 排行
		lv_rank = (ListView) findViewById(R.id.trends_rank_list);
		// 同城
		lv_tong = (ListView) findViewById(R.id.trends_tong_list);

	}

	/**
	 * Only request code 1, from the moment list, is read: its praise, b_like and b_coll values
	 * land in fields, and the lists are not changed here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {

		super.onActivityResult(requestCode, resultCode, resultIntent);

		if (requestCode == 1) {
			praise = resultIntent.getStringExtra("praise");
			b_like = resultIntent.getIntExtra("b_like", 0);
			b_coll = resultIntent.getIntExtra("b_coll", 0);
		} 
	}

	@Override
	protected void onResume() {
		// The uid is read again before any load starts below, so those URLs carry the uid stored
		// at this moment.
		selfuid = Utils.getUser_info(context).getUid();
		super.onResume();
		MobclickAgent.onResume(context);
		// onResume also runs right after onCreate, when its threads may not have filled the fields
		// yet; a null field here starts a second load for that tab, and each finished load posts
		// its own code.
		if (data == null) {
			// Only the moment load shows the progress bar here; codes 100, 700 and 900 hide it.
			progressBar.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					// 动态
					String pathtrends = HttpUrl.moment + page_index
							+ HttpUrl.appcookie1 + versonname
							+ HttpUrl.appcookie2 + androidId
							+ HttpUrl.appcookie3 + androidId
							+ HttpUrl.appcookie4 + selfuid;
					String url = pathtrends.replaceAll(" ", "%20");
					data = DataService.parseJsonFromTrendsString(androidId,
							url, context);
					if (data == null) {
						handler.sendMessage(handler.obtainMessage(900));
					} else {
						handler.sendMessage(handler.obtainMessage(100));
					}
				}
			}.start();
		}

		if (data_tong == null) {
			new Thread() {
				public void run() {
					// 同城
					String pathtong = HttpUrl.tong + page_tong
							+ "&area=" + city +HttpUrl.appcookie1
							+ versonname + HttpUrl.appcookie2 + androidId
							+ HttpUrl.appcookie3 + androidId
							+ HttpUrl.appcookie4 + selfuid;

					String url = pathtong.replaceAll(" ", "%20");
					data_tong = DataService.parseJsonFromTrendsString(androidId,
							url, context);
					if (data_tong == null) {
						handler.sendMessage(handler.obtainMessage(900));
					} else {
						handler.sendMessage(handler.obtainMessage(700));
					}
				}
			}.start();
		}

		if (listrank == null) {
			new Thread() {
				public void run() {
					// 排行
					String pathrank = HttpUrl.rank + page_rank
							+ HttpUrl.appcookie1 + versonname
							+ HttpUrl.appcookie2 + androidId
							+ HttpUrl.appcookie3 + androidId
							+ HttpUrl.appcookie4 + selfuid;
					listrank = DataService.parseJsonRankFromString(pathrank,
							context);
					if (listrank == null) {
						handler.sendMessage(handler.obtainMessage(900));
					} else {
						handler.sendMessage(handler.obtainMessage(600));
					}
				}
			}.start();
		}
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/**
	 * The view argument is not read; flag picks which pull view posts the delayed start, and every
	 * branch runs the same MyThread.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		if(flag == 0){			
			// Waits 2000 ms, then runs MyThread on a new thread.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// MyThread reads flag again when it runs, so the tab in view after the 2000 ms
					// wait is the one that gets the next page.
					MyThread my = new MyThread();
					new Thread(my).start();
				}
			}, 2000);
		}else if(flag == 2){
			pull_rank.postDelayed(new Runnable() {
				@Override
				public void run() {
					MyThread my = new MyThread();
					new Thread(my).start();
				}
			}, 2000);
		}else if(flag == 1){
			pull_tong.postDelayed(new Runnable() {
				@Override
				public void run() {
					MyThread my = new MyThread();
					new Thread(my).start();
				}
			}, 2000);
		}

	}

	/**
	 * Advances the page of the tab in view and hands that page to the handler, which appends it
	 * to the tab's list (200, 1 or 2). 300 also tells of the last page, a failed load, or no list
	 * to join.
	 */
	class MyThread implements Runnable {
		/**
		 * Each branch follows the same steps for its tab: raise the page, fetch it into a fresh
		 * ArrayList, then post 300 and/or the append code.
		 */
		public void run() {
			if (flag == 0) {
				page_index++;
				String pathtrends = HttpUrl.moment + page_index
						+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
						+ androidId + HttpUrl.appcookie3 + androidId
						+ HttpUrl.appcookie4 + selfuid;
				List<HairStyle> more = DataService.parseJsonListTrendsListFromString(androidId,
						new ArrayList<HairStyle>(), pathtrends, context);
				if (more != null && data != null) {
					// This check expects 10 items per page. At page 3, 27 items is fewer than 30,
					// so code 300 (no more data) is sent before 200; 30 or more sends 200 only.
					if (data.size() + more.size() < page_index * 10) {
						handler.sendMessage(handler.obtainMessage(300));
					}
					// Posted after any 300, so the toast and footer close come first and the rows
					// are appended next.
					handler.sendMessage(handler.obtainMessage(200, more));
				} else {
					page_index--;// the next pull asks for this page again
					handler.sendMessage(handler.obtainMessage(300));
				}
			} else if (flag == 2) {
				// Example: at rank page 2, 10 held rows plus 4 fetched is 14, below 20, so 300 is
				// posted and then code 1 adds the 4 rows.
				page_rank++;
				// 排行
				String pathrank = HttpUrl.rank + page_rank
						+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
						+ androidId + HttpUrl.appcookie3 + androidId
						+ HttpUrl.appcookie4 + selfuid;

				// The parser fills the empty list passed in; a null result counts as a failed
				// page.
				List<User_info> more = DataService.parseJsonRankListFromString(
						new ArrayList<User_info>(), pathrank, context);
				if (more != null && listrank != null) {
					if (listrank.size() + more.size() < page_rank * 10) {
						handler.sendMessage(handler.obtainMessage(300));
					}
					handler.sendMessage(handler.obtainMessage(1, more));
				} else {
					page_rank--;// the next pull asks for this page again
					handler.sendMessage(handler.obtainMessage(300));
				}
			} else if (flag == 1) {
				// Same-city pages carry the encoded city after "&area=", as in the first load.
				page_tong++;
				// 同城
				String pathtong = HttpUrl.tong + page_tong + "&area=" + city
						+ HttpUrl.appcookie1 + versonname + HttpUrl.appcookie2
						+ androidId + HttpUrl.appcookie3 + androidId
						+ HttpUrl.appcookie4 + selfuid;
				
				List<HairStyle> more = DataService.parseJsonListTrendsListFromString(androidId,
						new ArrayList<HairStyle>(), pathtong, context);
				
				// Example: at page 2 with 10 rows held, a full page of 10 makes 20, not below 20,
				// so only code 2 is posted.
				if (more != null && data_tong != null) {
					if (data_tong.size() + more.size() < page_tong * 10) {
						handler.sendMessage(handler.obtainMessage(300));
					}
					handler.sendMessage(handler.obtainMessage(2, more));
				} else {
					page_tong--;// the next pull asks for this page again
					handler.sendMessage(handler.obtainMessage(300));
				}
			}
		}
	}

	/**
	 * The page counter is reset at once, but the request starts only after a 2000 ms delay; its
	 * result replaces the whole list field, and code 100, 600 or 700 rebuilds the adapter and
	 * closes the header.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		gengxing = 1;
		if (flag == 0) {
			page_index = 1;
			mPullToRefreshView.postDelayed(new Runnable() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {

					new Thread() {
						public void run() {
							// A refresh always requests page "1" and replaces the whole list;
							// page_index went back to 1 with it.
							String pathtrends = HttpUrl.moment + "1"
									+ HttpUrl.appcookie1 + versonname
									+ HttpUrl.appcookie2 + androidId
									+ HttpUrl.appcookie3 + androidId
									+ HttpUrl.appcookie4 + selfuid;

							data = DataService.parseJsonFromTrendsString(
									androidId, pathtrends, context);
							if (data == null) {
								handler.sendMessage(handler.obtainMessage(900));

							} else {
								handler.sendMessage(handler.obtainMessage(100));
							}
						}

					}.start();
				}
			}, 2000);
		} else if (flag == 2) {
			page_rank = 1;
			pull_rank.postDelayed(new Runnable() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {

					new Thread() {
						public void run() {
							String pathrank = HttpUrl.rank + "1"
									+ HttpUrl.appcookie1 + versonname
									+ HttpUrl.appcookie2 + androidId
									+ HttpUrl.appcookie3 + androidId
									+ HttpUrl.appcookie4 + selfuid;

							// Replaces the whole ranking list; the old rows stay visible until
							// code 600 sets the new adapter.
							listrank = DataService.parseJsonRankFromString(pathrank,
									context);

							if (listrank == null) {
								handler.sendMessage(handler.obtainMessage(900));

							} else {
								handler.sendMessage(handler.obtainMessage(600));
							}
						}

					}.start();

				}
			}, 2000);
		} else if (flag == 1) {
			page_tong = 1;
			pull_tong.postDelayed(new Runnable() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {

					new Thread() {
						public void run() {
							String pathtong = HttpUrl.tong + "1"
									+ "&area=" + city
									+ HttpUrl.appcookie1 +versonname
									+ HttpUrl.appcookie2 + androidId
									+ HttpUrl.appcookie3 + androidId
									+ HttpUrl.appcookie4 + selfuid;

							// Here only null counts as failure, so an empty page still posts 700
							// and shows an empty list.
							data_tong = DataService.parseJsonFromTrendsString(
									androidId, pathtong, context);
							if (data_tong == null) {
								handler.sendMessage(handler.obtainMessage(900));

							} else {
								handler.sendMessage(handler.obtainMessage(700));
							}
						}

					}.start();

				}
			}, 2000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here (returns true), so the default finish never runs; only a
		// second press within 2000 ms closes the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				
				// Finishes each non-null activity in the shared PublicActivity list and calls
				// restartPackage with this package name for each of them.
				for (int i = 0; i < PublicActivity.activityList.size(); i++) {
					if (null != PublicActivity.activityList.get(i)) {
						PublicActivity.activityList.get(i).finish();
						ActivityManager actMgr;
						actMgr = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
						actMgr.restartPackage(getPackageName());
					}
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides the top button while the list moves down past the saved row and shows it when moving
	 * up; as long as the saved row is 8 or less, the button stays hidden. Example: rested at row
	 * 20, scrolling up to row 15 gives 15 minus 20, below 0, so the button shows.
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				lastNum = listView.getFirstVisiblePosition();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The saved row changes only when scrolling stops, so during one fling the direction
			// is judged against where the list last rested.
			if(listView.getFirstVisiblePosition() - lastNum >0){
				dingbu.setVisibility(View.GONE);
			}else if(listView.getFirstVisiblePosition() - lastNum <0){
				dingbu.setVisibility(View.VISIBLE);
			}
			
			if(lastNum<=8){
				dingbu.setVisibility(View.GONE);
			}
		
		}
	}

	/**
	 * Same rule as ScrollListener, applied to the ranking list and lastNum_rank; all three
	 * listeners drive the one shared top button.
	 */
	private final class ScrollListenerRank implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				lastNum_rank = lv_rank.getFirstVisiblePosition();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(lv_rank.getFirstVisiblePosition() - lastNum_rank >0){
				dingbu.setVisibility(View.GONE);
			}else if(lv_rank.getFirstVisiblePosition() - lastNum_rank <0){
				dingbu.setVisibility(View.VISIBLE);
			}
			
			if(lastNum_rank<=8){
				dingbu.setVisibility(View.GONE);
			}
			
		}

	}

	/**
	 * Same rule again for the same-city list with lastNum_tong.
	 */
	private final class ScrollListenerRecomm implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				lastNum_tong = lv_tong.getFirstVisiblePosition();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(lv_tong.getFirstVisiblePosition() - lastNum_tong >0){
				dingbu.setVisibility(View.GONE);
			}else if(lv_tong.getFirstVisiblePosition() - lastNum_tong <0){
				dingbu.setVisibility(View.VISIBLE);
			}
			
			if(lastNum_tong<=8){
				dingbu.setVisibility(View.GONE);
			}
		}

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST opens settings and Menu.FIRST + 1 exits; onOptionsItemSelected matches on
		// these ids.
		menu.add(Menu.FIRST, Menu.FIRST, 1, "设置");
		menu.add(Menu.FIRST, Menu.FIRST + 1, 2, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == Menu.FIRST) {
			Intent intent = new Intent(Trends.this,Setting.class);
			startActivity(intent);
			
		}
		// Exit runs the same finish loop as a second back press.
		if (item.getItemId() == Menu.FIRST + 1) {
			for (int i = 0; i < PublicActivity.activityList.size(); i++) {
				if (null != PublicActivity.activityList.get(i)) {
					PublicActivity.activityList.get(i).finish();
					ActivityManager actMgr;
					actMgr = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
					actMgr.restartPackage(getPackageName());
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

}
