/*
 * Shows hairstyle search results for the keyword passed in the launching Intent as a grid, with
 * pull-down reload and pull-up paging. Background threads build a request URL from the keyword,
 * page_index, app version, device id and user id. They parse the result through DataService and
 * post a message code to MyHandler, which updates the grid on the UI thread: 100 builds a new
 * adapter over data, 200 and 300 append a page, and 400 reports no results. The fields data,
 * page_index and gengxin are shared between those threads and the handler. Tapping a cell checks
 * the local collect and like records and opens HairInfo; the back button and the back key both
 * finish with result code 2.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.HairAdapter;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class MainActivity2 extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	int buju;
	private DataHelper db;
	SharedPreferences info;
	String versonname;//软件版本
	String androidId;//设备oid
	String selfuid;
	ProgressBar progressBar;//显示加载进度
	private ImageView back;
	private TextView title;
	private PullToRefreshView mPullToRefreshView;//上下拉刷新控件
	private GridView mGridView;//网格展示
	// A first-page load replaces this list, messages 200 and 300 append to it, and the item click
	// listener indexes it by grid position.
	private List<HairStyle> data=null;//待展示数据源
	private HairAdapter adapter;//适配器
	MyHandler handler;
	private Intent intent;
	int flag=0;
	int f;
	int i;
	private int page_index=1;//加载更多数据时使用的
	private int b_like=0,b_coll=0;//点赞判别符与收藏判别符
	Context context=this;
	private String keyword;//关键词
	private Button top=null;
	TabHost tabHost;
	boolean search=false;
	int gengxin=0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1_2);
		PublicActivity.activityList.add(this);
		// initview must run first, because the listeners and the load thread below use back,
		// mGridView, handler, keyword and the id fields it sets.
		initview();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Finishes with result code 2 and an empty Intent, the same as onKeyDown does for
				// the back key.
				setResult(2, intent);
				finish();
				MainActivity2.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		new Thread(){
			public void run() {

				try {
					// The encoded keyword is stored back into the field, so the later reload and
					// paging URLs reuse it as it is; if encoding throws, the raw keyword stays.
					keyword =URLEncoder.encode(keyword,"utf8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String gethairurl=HttpUrl.searchkeywords+"&search_key="+keyword+"&page="+page_index+HttpUrl.info1+versonname+HttpUrl.info2+androidId+HttpUrl.info3+selfuid+HttpUrl.info4;
				// URLEncoder already turns spaces in the keyword into "+", so this only catches
				// spaces in the other parts of the URL.
				gethairurl=gethairurl.replaceAll(" ", "%20");
				// A null list is reported as 400 (no matching hairstyles); anything else is 100,
				// which builds the grid from data.
				data=DataService.parseJsonFromSearchString(gethairurl, context);
                if(data==null){
                	handler.sendMessage(handler.obtainMessage(400));
                }else{
                	handler.sendMessage(handler.obtainMessage(100));
                } 
			};
		}.start();	
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				//发型详情
				if(data!=null){
					// This local flag shadows the field and is sent to HairInfo as the "flag"
					// extra.
					int flag=1;
					// position is the clicked grid position and indexes the same list the adapter was
					// built from.
					HairStyle hs=data.get(position);
					User_info user=hs.getUser_info();
					String mtime=hs.getDate();//下面是数据库和详情页传递需要的数据
					String uid=user.getUid();
					String username=user.getUsername();
					String openid=user.getOpenid();
					String avatar=user.getAvatar();
					String barber=user.getBarber();
					String female=user.getFemale();
					String shopaddress=user.getShopaddress();
					String tellphone=user.getTellphone();
					String Email=user.getEmail();
					String reg_time=user.getReg_time();
					String useraddr=user.getUseraddr();
					String attention_nums=user.getAttention_nums();
					String fens_nums=user.getFens_nums();
					String eid=hs.getEid();
					String title=hs.getTitle();
					String imgurl=hs.getSmallimage();
					String praise=hs.getPraise();
					//判断收藏
					User_info collectRecord=db.find(eid);
					// A non-null eid in the record that db.find returns marks this hairstyle as
					// collected; the like check below works the same way through db.findlike.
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
					Intent intent=new Intent(MainActivity2.this,HairInfo.class);
					// Combines the author's fields, the hairstyle's date, id, title, small image
					// and praise count, and the two flags into one User_info for HairInfo.
					User_info u=new User_info(uid, username, mtime, openid, avatar, barber, female, shopaddress, tellphone, Email, reg_time, useraddr, attention_nums, fens_nums, eid, title, imgurl,praise,b_coll,b_like);
					intent.putExtra("flag", flag);
					intent.putExtra("user_info", u);
					startActivity(intent);
					MainActivity2.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});
	}

	// Reads the app version, device id and user id through Utils, and the launch flag and search
	// keyword (the "like" extra) from the Intent. It binds the views and registers this activity
	// for both pull directions. The title shows the keyword before onCreate URL-encodes it.
	public void initview(){	
		db=new DataHelper(MainActivity2.this);
		versonname=Utils.getInfo(context).getVersonname();
		androidId=Utils.getInfo(context).getOid();
		selfuid=Utils.getUser_info(context).getUid();
		handler= new MyHandler();

		intent=getIntent();
		flag=intent.getIntExtra("flag", 0);
		keyword=intent.getStringExtra("like");

		title= (TextView) findViewById(R.id.main_title);
		title.setText(keyword);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main2_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mGridView = (GridView) findViewById(R.id.main2_gridview);
		// A transparent selector hides the default highlight on tapped cells.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		progressBar=(ProgressBar) findViewById(R.id.main2_layout);		
		top=(Button) findViewById(R.id.dingbu_btn_main2);
		back=(ImageView) findViewById(R.id.main2_category);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here, and it acts like the back button; other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			setResult(2, intent);
			finish();
			MainActivity2.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
    public void onResume() {
    	super.onResume();
    	// Umeng analytics session tracking; onResume and onPause are called as a pair.
    	MobclickAgent.onResume(context);

    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(context);
    }
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload starts 1000 ms after the pull.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			@SuppressLint("SimpleDateFormat")
			public void run() {
				// This marks the load as a pull-down, so message 100 or 400 also ends the header
				// animation. The first load leaves it at 0. A pull-down loads page 1 again.
				gengxin=1;
				page_index=1;
				new Thread(){
		    		public void run() {
		    			// keyword is used as onCreate's thread left it, already URL-encoded.
		    			String gethairurl=HttpUrl.searchkeywords+"&search_key="+keyword+"&page="+page_index+HttpUrl.info1+versonname+HttpUrl.info2+androidId+HttpUrl.info3+selfuid+HttpUrl.info4;
		    			gethairurl=gethairurl.replaceAll(" ", "%20");
		    			data=DataService.parseJsonFromSearchString(gethairurl, context);
		    			if(data==null){
		                	handler.sendMessage(handler.obtainMessage(400));
		                }else{
		                	handler.sendMessage(handler.obtainMessage(100));
		                } 
		    		};
		    	}.start();
			}
		}, 1000);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Paging runs MyThread on a new background thread 1000 ms after the pull.
				new Thread(new MyThread()).start();
			}
		}, 1000);		
	}

	class MyThread implements Runnable{

		@Override
		public void run() {
			// page_index is raised on the background thread before the request, so the URL asks
			// for the next page.
			page_index++;//每页10条
			String gethairurl=HttpUrl.searchkeywords+"&search_key="+keyword+"&page="+page_index+HttpUrl.info1+versonname+HttpUrl.info2+androidId+HttpUrl.info3+selfuid+HttpUrl.info4;
			// The new results join the grid's list on the UI thread (messages 200 and 300); a
			// failed load, or no list to join, ends as 300.
			List<HairStyle> more=DataService.parseJsonFromSearchListString(new ArrayList<HairStyle>(), gethairurl, context);
			if(more!=null&&data!=null){
				// With 10 items a page, after page 2 the list should reach 20. For example, 10
				// held plus 7 new is 17, and 17 < 20, so this is taken as the last page (300), but
				// the 7 are still appended.
				if(data.size()+more.size()<page_index*10){
					handler.sendMessage(handler.obtainMessage(300, more));//没有更多数据	
				}else{
					handler.sendMessage(handler.obtainMessage(200, more));//获取更多数据
				}
			}else{
				page_index--;// the next pull asks for this page again
				handler.sendMessage(handler.obtainMessage(300));
			}

		}

	}
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				// A new adapter over the current list replaces the grid contents; it also receives
				// the grid and the scroll-to-top button.
				adapter=new HairAdapter(MainActivity2.this, data, 1, mGridView,top);
				mGridView.setAdapter(adapter);
				if(gengxin==1){
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin=0;
				}
				break;
			case 200:
				// Appending happens here on the UI thread, and only then is the adapter notified.
				data.addAll((List<HairStyle>) msg.obj);
				adapter.notifyDataSetChanged();//刷新列表
				mPullToRefreshView.onFooterRefreshComplete();//刷新界面完成
				break;
			case 300:
				// A 300 without a list (failed request) only shows the toast and closes the
				// footer.
				if(msg.obj!=null){
					data.addAll((List<HairStyle>) msg.obj);
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(MainActivity2.this, "亲，没有更多数据哦！", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();//刷新界面完成
				break;
			case 400:
				Toast.makeText(MainActivity2.this, "亲，暂时没有相关发型哦，换个试试吧！", Toast.LENGTH_SHORT).show();
				if(gengxin==1){
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin=0;
				}
				break;
			default:
				break;
			}
			// The progress bar is hidden after every message, so it goes away after the first load
			// whatever its outcome.
			progressBar.setVisibility(View.GONE);
			super.handleMessage(msg);
		}

	}

}
