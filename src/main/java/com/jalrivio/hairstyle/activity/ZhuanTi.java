/*
 * Shows a list of ZhuanTiData items page by page, fetching each page on a worker thread and
 * handing the result to the UI thread through handler messages, where the list, adapter and
 * pull-to-refresh view are updated. onCreate, and onResume when no list is held, loads page 1 into
 * data and posts 100, which wraps data in a new adapter. Pulling up fetches the next page and
 * appends it through 200 or 400; pulling down reloads page 1 and replaces data. The fields page,
 * data and gengxin are shared between the worker threads and the handler. Tapping an item opens
 * ZhuanTiWeb with its detail URL and title, and the back key or the exit menu finishes every
 * activity in PublicActivity.activityList.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.ZhuanTiAdaptor;
import com.jalrivio.hairstyle.entity.ZhuanTiData;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ZhuanTi extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	Context context = this;
	List<ZhuanTiData> data = null; //数据列表
	ZhuanTiAdaptor adaptor = null;
	ListView list = null; //ListView列表
	Button top = null; //设定置顶button
	ProgressBar probar = null; //进度条
	private PullToRefreshView mPullToRefreshView = null; //上拉刷新
	/**
	 * Last page requested: pull-up increments it before fetching, and pull-down resets it to 1.
	 */
	int page = 1;
	int i;
	/**
	 * Set to 1 by the pull-down worker so that the next 100 message also closes the header
	 * refresh; it is reset to 0 there.
	 */
	int gengxin = 0;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Runs on the UI thread; codes 100 to 500 carry worker results, and any other code, such as
	 * 600 from a failed first load, only reaches the progress-bar hide at the end.
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case 100:
				if(data != null){
					// A new adapter is built on each 100 because a pull-down replaces data with a
					// new list object rather than refilling the old one.
					adaptor = new ZhuanTiAdaptor(ZhuanTi.this, data, list, top);   //使用话题适配器
					list.setAdapter(adaptor);
					if(gengxin == 1){
						mPullToRefreshView.onHeaderRefreshComplete();
						gengxin = 0;
					}
				}
				break;
			case 200: //成功的返回数据
				// Relies on adaptor having been built by an earlier 100 message; the page the
				// paging loader brought joins the same data list that adapter wraps here.
				data.addAll((List<ZhuanTiData>) msg.obj);
				adaptor.notifyDataSetChanged();
				
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 300: //网络连接错误网络，请检查您的网络
				Toast.makeText(ZhuanTi.this,"亲，请检查你的网络哦！", Toast.LENGTH_SHORT).show();
				break;
			// A short final page is still appended before the user is told nothing more is left;
			// with no obj, from a failed fetch, only the toast is shown.
			case 400:
				if(msg.obj != null){
					data.addAll((List<ZhuanTiData>) msg.obj);
					adaptor.notifyDataSetChanged();
				}
				Toast.makeText(ZhuanTi.this,"亲，没有更多数据哦！", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 500: //下拉刷新
				
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			default:
				break;
			}  
			// Reached after every code, so the spinner shown in onCreate or onResume is hidden
			// whatever the outcome.
			probar.setVisibility(View.GONE);
        }  
    };   

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanti); 
	
		list = (ListView)findViewById(R.id.zhuanti_list); //ListView列表
		probar = (ProgressBar)findViewById(R.id.zhuanti_probar); //进度条
		
		//下拉刷新的功能实现
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.zhuanti_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		top = (Button)findViewById(R.id.dingbu_btn_zhuanti); //设定置顶button
		
		//开始加载进度条
		probar.setVisibility(ProgressBar.VISIBLE);
		// The result is stored in data before the message is posted, so the handler reads the
		// field rather than msg.obj.
		new Thread() {
			public void run(){
				// Spaces in the page URL are encoded as %20 before the request.
				String url = (HttpUrl.zhuanti + page).replaceAll(" ", "%20");
				data = DataService.parseJsonZhuanTiFromString(url, context);
				if(data == null){
					handler.sendMessage(handler.obtainMessage(600));
				}else {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}  
		}.start();  
		
		
		// 为ListView列表注册一个监听器
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes straight into data, the same list the adapter shows.
				if(data != null){
					ZhuanTiData zt = data.get(position);
					// 获取用户点击列表里的标题
					String url = zt.getDetail_url();
					String title = zt.getTitle();
					Intent intent = new Intent(ZhuanTi.this, ZhuanTiWeb.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			}
		});
	}

	// 重新回到Activity加载数据
	@Override
	protected void onResume() {
		// Repeats the first-page load whenever no list is held, for example after a load that
		// ended in 600.
		if ( data==null ){
			probar.setVisibility(ProgressBar.VISIBLE);
			new Thread() {
				public void run(){
					String url = (HttpUrl.zhuanti + page).replaceAll(" ", "%20");
					data = DataService.parseJsonZhuanTiFromString(url, context);
					if(data == null){
						handler.sendMessage(handler.obtainMessage(600));
					}else {
						handler.sendMessage(handler.obtainMessage(100));
					}
				}  
			}.start();  
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 设置菜单，和退出菜单
	public boolean onCreateOptionsMenu(Menu menu){  
		menu.add(Menu.FIRST, Menu.FIRST, 1, "设置");
		menu.add(Menu.FIRST, Menu.FIRST + 1, 2, "退出");
		
		return true;
	}  
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			Intent i = new Intent(ZhuanTi.this, Setting.class);
			startActivity(i);
		} else if (item.getItemId() == Menu.FIRST + 1) {
			// 关闭所有的Activity
			for (int i = 0; i < PublicActivity.activityList.size(); i++) {
				// For each non-null entry the activity is finished and restartPackage is called
				// for this package.
				if(PublicActivity.activityList.get(i) != null){
					PublicActivity.activityList.get(i).finish();
					ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
					actMgr.restartPackage(getPackageName()); 
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	// 上拉刷新
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// The fetch starts one second after the pull, and page is incremented on the UI thread
		// before the worker reads it.
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				MobclickAgent.onEvent(ZhuanTi.this, "Special topic-decline", "专题-下滑页面"); // 统计友盟的数据
				page += 1;
				// 重新连接网络获取数据
				new Thread(){
					public void run(){ 
						String url = (HttpUrl.zhuanti + page).replaceAll(" ", "%20");
						// The new topics join data on the UI thread (messages 200 and 400); a
						// failed load, or no list to join, ends as 400.
						List<ZhuanTiData> more = DataService.parseJsonZhuanTiListFromString(new ArrayList<ZhuanTiData>(), url, context);
						if(more != null && data != null){
							// Pages are treated as ten items each: on page 2 with 10 items held
							// and 7 fetched, 17 < 20 gives 400 (last page); with 10 fetched, 20 is
							// not below 20, so 200 allows further pulls.
							if ( data.size() + more.size() < (page * 10) ) {
								handler.sendMessage(handler.obtainMessage(400, more));
							} else {
								handler.sendMessage(handler.obtainMessage(200, more));
							}
						}else {
							page--;// the next pull asks for this page again
							handler.sendMessage(handler.obtainMessage(400));
						}
					}  
				}.start();  
			}
		}, 1000);
	}

	// 下拉刷新，重新加载第一页
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				// A later pull-up goes on from page 1 again.
				page = 1;
				// 重新连接网络获取数据
				new Thread(){
					public void run(){ 
						// Set before the fetch so that the 100 sent on success also ends the
						// header refresh.
						gengxin = 1;
						// The URL always uses page 1, whatever the page field holds.
						int page_gengxin = 1;
						String url = (HttpUrl.zhuanti + page_gengxin).replaceAll(" ", "%20");
						data = DataService.parseJsonZhuanTiFromString(url, context);
						if(data == null){
							handler.sendMessage(handler.obtainMessage(500));
						}else {
							handler.sendMessage(handler.obtainMessage(100));
						}
					}  
				}.start();  
			}
		}, 1000);
	}
	
	
	// 捕获手机上返回键进行返回
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A press more than 2000 ms after the last toast shows the toast again; for
				// example, presses at t and t+1500 exit, while presses at t and t+2500 only show
				// the toast twice.
				if ((System.currentTimeMillis() - mExitTime) > 2000) { 
					Toast.makeText(ZhuanTi.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis(); //记录第一次按下的时间
				} else {
					for (int i = 0; i < PublicActivity.activityList.size(); i++) {
						if(PublicActivity.activityList.get(i) != null){
							PublicActivity.activityList.get(i).finish();
							ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
							actMgr.restartPackage(getPackageName()); 
						}
					}
				}
				handled = true;
			}else{
				handled = super.onKeyDown(keyCode, event);
			}
			
			return handled;
		}
}
