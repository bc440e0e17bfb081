/*
 * Shows a paged grid of hair styles, either the hot list or one category, and lets the user open a
 * style, search, or pick a category. Network loads run on plain threads that store their result in
 * a field and post a code to MyHandler, which builds or updates the adapter on the UI thread.
 * flag, cid and page_index together decide which URL url() builds. load() resets to page 1 and
 * replaces data, while a footer pull appends the next page. Picking a category goes through
 * CategoryActivity with request code 1 and comes back in onActivityResult.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.HairAdapter;
import com.jalrivio.hairstyle.entity.CategoryData;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 看发型：热门发型网格、搜索、分类
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private DataHelper db;
	String versonname;//软件版本
	String androidId;//设备oid
	String selfuid;
	ProgressBar progressBar;//显示加载进度
	private TextView title;
	private Button search;
	private View search_layout;//搜索框
	private EditText search_edit;
	private PullToRefreshView mPullToRefreshView;//上下拉刷新控件
	private GridView mGridView;//网格展示
	/**
	 * Stays null until the first successful load; item clicks and footer refreshes do nothing
	 * while it is null.
	 */
	private List<HairStyle> data=null;//待展示数据源
	private List<CategoryData> listcate=null;//分类
	private HairAdapter adapter;//适配器
	MyHandler handler;
	/**
	 * The same value is passed to the search and category screens.
	 */
	int flag=0;//0热门，1某一分类
	private String cid="";
	/**
	 * Pages are numbered from 1. load() always resets the index, and a footer refresh raises it
	 * before building the URL.
	 */
	private int page_index=1;//加载更多数据时使用的
	private int b_like=0,b_coll=0;//点赞判别符与收藏判别符
	Context context=this;
	private Button top=null;
	/**
	 * Set to 1 only while a pull-down refresh is running, so messages 100 and 400 close the header
	 * animation exactly once. Loads from onCreate or from a category change leave it at 0.
	 */
	int gengxin=0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1);
		PublicActivity.activityList.add(this);
		initview();
		load();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				//发型详情
				if(data!=null){
					// position indexes data directly, because the adapter set in message 100 was
					// built over this same list.
					HairStyle hs=data.get(position);
					User_info user=hs.getUser_info();
					String eid=hs.getEid();
					//判断收藏
					User_info collectRecord=db.find(eid);
					if(collectRecord.getEid()!=null){
						b_coll=1;
					}else{
						b_coll=0;
					}
					//判断点赞
					ZanPinLun likeRecord=db.findlike(eid);
					if(likeRecord.getEid()!=null){
						b_like=1;
					}else{
						b_like=0;
					}
					Intent intent=new Intent(MainActivity.this,HairInfo.class);
					// The style's own fields (eid, title, small image, praise, date) are packed
					// into the User_info together with the author's profile, so HairInfo gets
					// everything in one extra.
					User_info u=new User_info(user.getUid(), user.getUsername(), hs.getDate(), user.getOpenid(), user.getAvatar(), user.getBarber(), user.getFemale(), user.getShopaddress(), user.getTellphone(), user.getEmail(), user.getReg_time(), user.getUseraddr(), user.getAttention_nums(), user.getFens_nums(), eid, hs.getTitle(), hs.getSmallimage(),hs.getPraise(),b_coll,b_like);
					intent.putExtra("flag", 1);
					intent.putExtra("user_info", u);
					startActivity(intent);
					MainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});

		//分类
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Categories are fetched again on every title tap. Message 500 opens the category
				// screen with the list, and 600 reports the failure.
				new Thread(){
					public void run() {
						listcate=DataService.parseJsonCategoryDataFromString(HttpUrl.category, context);
						handler.sendMessage(handler.obtainMessage(listcate==null?600:500));
					};
				}.start();
			}
		});

		//搜索
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap toggles the search box between shown and hidden.
				search_layout.setVisibility(search_layout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			}
		});
		findViewById(R.id.search_kongbai).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_layout.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.search_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String like=search_edit.getText().toString().trim();
				if(like.equals("")){
					Toast.makeText(context, "亲，请输入关键词哦！", Toast.LENGTH_SHORT).show();
					return;
				}
				search_layout.setVisibility(View.GONE);
				// Results open in MainActivity2 with the keyword and the current flag; this
				// screen's list stays as it is.
				Intent intent=new Intent(MainActivity.this,MainActivity2.class);
				intent.putExtra("like", like);
				intent.putExtra("flag", flag);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	public void initview(){
		db=new DataHelper(MainActivity.this);
		versonname=Utils.getInfo(context).getVersonname();
		androidId=Utils.getInfo(context).getOid();
		// The version, oid and uid are read once here and then appear in every page URL.
		selfuid=Utils.getUser_info(context).getUid();
		handler= new MyHandler();

		title= (TextView) findViewById(R.id.main_title);
		search=(Button) findViewById(R.id.search);
		search_layout=findViewById(R.id.search_layout);
		search_edit=(EditText) findViewById(R.id.search_edit);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mGridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the grid's default pressed highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		progressBar=(ProgressBar) findViewById(R.id.main_layout);
		top=(Button) findViewById(R.id.dingbu_btn_main);
	}

	/** 热门（flag 0）或分类 cid（flag 1）的第 page_index 页 */
	private String url(){
		// For example, flag 1, cid "5" and page 2 give shouye + "&cid=5&page=2" followed by the
		// info parts. With flag 0 the cid part is left out entirely.
		String path=HttpUrl.shouye+(flag==1?"&cid="+cid:"")+"&page="+page_index+HttpUrl.info1+versonname+HttpUrl.info2+androidId+HttpUrl.info3+selfuid+HttpUrl.info4;
		return path.replaceAll(" ", "%20");
	}

	/** 第一页：100 成功，400 失败 */
	private void load(){
		// The index is reset before url() runs, so a pull-down after several footer loads asks for
		// page 1 again.
		page_index=1;
		final String path=url();
		new Thread(){
			public void run() {
				List<HairStyle> list=DataService.parseJsonFromString(path, context);
				if(list==null){
					handler.sendMessage(handler.obtainMessage(400));
				}else{
					// data is replaced on the worker thread before the message is sent, and
					// message 100 then wraps this list in a new adapter.
					data=list;
					handler.sendMessage(handler.obtainMessage(100));
				}
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// CategoryActivity: ff 2 one category, ff 1 back to the hot list, ff 0 no change
		if(requestCode==1&&intent!=null){
			// ff is 0 when the extra is missing, which returns without reloading and keeps the
			// current list.
			int ff=intent.getIntExtra("ff", 0);
			if(ff==2){
				flag=1;
				cid=intent.getStringExtra("cid");
				title.setText(intent.getStringExtra("name"));
			}else if(ff==1){
				flag=0;
				title.setText(R.string.main_tl);
			}else{
				return;
			}
			// After flag and cid change, the list reloads from page 1 with the spinner shown.
			progressBar.setVisibility(View.VISIBLE);
			load();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// This is set before load() so that whichever of 100 or 400 arrives ends the header
		// animation.
		gengxin=1;
		load();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without a first page there is nothing to append to, so the footer closes at once and
		// page_index stays the same.
		if(data==null){
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
		page_index++;//每页20条
		final String path=url();
		new Thread(){
			public void run() {
				// The new posts join the grid's list on the UI thread (messages 200 and 300).
				List<HairStyle> more=DataService.parseJsonFromString(new ArrayList<HairStyle>(), path, context);
				// A total below page_index*20 means the last page was short: no more data.
				if(more!=null&&data.size()+more.size()>=page_index*20){
					// Worked example: page_index 2, 20 items shown and 20 fetched gives 40 >= 40,
					// so message 200 is sent. If only 15 are fetched, 35 < 40 sends message 300
					// instead, which still adds those 15.
					handler.sendMessage(handler.obtainMessage(200, more));//获取更多数据
				}else{
					// A failed request also lands here with a null list, so it shows the
					// no-more-data toast rather than a network error.
					handler.sendMessage(handler.obtainMessage(300, more));//没有更多数据
				}
			};
		}.start();
	}

	/**
	 * Created in initview on the UI thread, so every view and adapter change in this screen
	 * happens inside handleMessage.
	 */
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// 100 first or refreshed page, 200 more items, 300 no more pages, 400 no data,
			// 500 categories ready, 600 categories failed.
			switch (msg.what) {
			case 100:
				// Each first page builds a new adapter over the current data list. Messages 200
				// and 300 later add to that same list and only notify the adapter.
				adapter=new HairAdapter(MainActivity.this, data, 0, mGridView,top);
				mGridView.setAdapter(adapter);
				if(gengxin==1){
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin=0;
				}
				break;
			case 200:
				// obj is always the non-null list that onFooterRefresh fetched, since message 200
				// is sent only when that list exists.
				data.addAll((List<HairStyle>) msg.obj);
				adapter.notifyDataSetChanged();//刷新列表
				mPullToRefreshView.onFooterRefreshComplete();//刷新界面完成
				break;
			case 300:
				// The null check covers a failed footer request, which also sends 300.
				if(msg.obj!=null){
					data.addAll((List<HairStyle>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(MainActivity.this, "亲，没有更多数据哦！", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();//刷新界面完成
				break;
			case 400:
				Toast.makeText(MainActivity.this, "亲，网络不给力哦！", Toast.LENGTH_SHORT).show();
				if(gengxin==1){
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin=0;
				}
				break;
			case 500:
				Intent intent=new Intent(MainActivity.this,CategoryActivity.class);
				// The category list goes to the next screen as a Serializable extra, and the
				// choice comes back through request code 1.
				intent.putExtra("listcate", (Serializable) listcate);
				intent.putExtra("flag", flag);
				startActivityForResult(intent, 1);
				MainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case 600:
				Toast.makeText(MainActivity.this, "亲，网络不给力哦！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// The bar is hidden for every code, including codes that never showed it.
			progressBar.setVisibility(View.GONE);
			super.handleMessage(msg);
		}

	}

}
