/*
 * Lists the users followed by the user whose uid arrives in the Intent, with pull-down reload and
 * pull-up paging. Background threads build a request URL from that uid, the page number, app
 * version, device id and the signed-in user id. They parse the response into User_info lists and
 * post codes to the handler, which updates the ListView on the UI thread. The data, page and
 * gengxin fields are shared between those threads and the handler. Tapping a row opens UserAll for
 * that user; leaving returns result 9 if the launch flag was 20 and 2 otherwise.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.MyAttentionAdaptor;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyAttention extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	MyAttentionAdaptor adaptor;
	int i;
	ImageView back;
	ListView list;
	TextView title;
	private PullToRefreshView mPullToRefreshView;
	ProgressBar pro;
	Context context=this ;
	List<User_info> data=null;
	int flag=0;
	String uid,name;
	String versonname;
	String androidId;
	String selfuid;
    private Button top=null;
    /**
     * The last page requested: MyThread raises it before asking, a failed page (500) steps it
     * back, and a fresh first page (100) resets it to 1.
     */
    int page=1;
    /**
     * Set to 1 while a pull-down reload is pending, so 100 or 300 close the header and reset it.
     */
    int gengxin=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattention);
		initview();

		pro.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				// The first load sends no page parameter, while the reload asks for page=1.
				String url=HttpUrl.atteninfo+uid+HttpUrl.appcookie1+versonname+HttpUrl.appcookie2+androidId+HttpUrl.appcookie3+androidId+HttpUrl.appcookie4+selfuid;
				url=url.replaceAll(" ", "%20");
				data=DataService.parseJsonAttentionInfoFromString(url, context);
				if(data==null){
					handler.sendMessage(handler.obtainMessage(300));
				}else{

					handler.sendMessage(handler.obtainMessage(100));
				}

			};
		}.start();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(data!=null){
					User_info user=data.get(position);
                     Intent intent=new Intent(MyAttention.this,UserAll.class);
                     intent.putExtra("user_info", user);
                     // Flag 20 tells UserAll that it was opened from this list.
                     intent.putExtra("flag",20);
                     startActivity(intent);
				}
			}

		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent result=new Intent();
				// Result 9 is returned only when this screen was opened with flag 20.
				if(flag==20){
					setResult(9, result);	
				}else{
					setResult(2, result);	
				}
				finish();
				MyAttention.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

	}

	public void initview(){
		versonname=Utils.getInfo(context).getVersonname();
		androidId=Utils.getInfo(context).getOid();
		selfuid=Utils.getUser_info(context).getUid();
		list=(ListView) findViewById(R.id.attention_list);
		back=(ImageView) findViewById(R.id.attention_back);
		pro=(ProgressBar) findViewById(R.id.attentionRl);
		title=(TextView) findViewById(R.id.attention_title);
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.attention_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		top=(Button) findViewById(R.id.dingbu_btn_atten);
		Intent intent=getIntent();
		uid=intent.getStringExtra("uid");
		name=intent.getStringExtra("name");
		flag=intent.getIntExtra("flag", 0);
		// For the signed-in user's own list the title is fixed; for another user, names over five
		// characters are cut, so "abcdefg" gives "abcde…关注的人". An empty name leaves the title from
		// the layout.
		if(selfuid.equals(uid)){
			title.setText("我关注的人");
		}else if(!name.equals("")){
			if(name.length()>5){
			title.setText(name.substring(0, 5)+"…关注的人");
			}else{
				title.setText(name+"关注的人");
			}
		}

	}

	/**
	 * Created when the field is initialised, so it exists before onCreate starts the first load
	 * thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				adaptor=new MyAttentionAdaptor(MyAttention.this, data, list,top);
				list.setAdapter(adaptor);
				// A fresh first page starts the paging again.
				page=1;
				if(gengxin==1){
					mPullToRefreshView.onHeaderRefreshComplete();	
					gengxin=0;
				}
				break;
			case 200:
				data.addAll((List<User_info>) msg.obj);
				adaptor.notifyDataSetChanged();//刷新列表
				mPullToRefreshView.onFooterRefreshComplete();//刷新界面完成
				break;
			// 300 means the first page returned null. On the first load this is shown as having no
			// followed users at all; a failed reload only closes the header over the list as it was.
			case 300:
				if(gengxin==1){
					mPullToRefreshView.onHeaderRefreshComplete();
					gengxin=0;
				}else{
					Toast.makeText(MyAttention.this, "亲，还没有关注的人哦", Toast.LENGTH_SHORT).show();
				}
				break;
			case 400:
					// 400 is the last page: its items are still appended before the toast.
					data.addAll((List<User_info>) msg.obj);
					adaptor.notifyDataSetChanged();//刷新列表
					mPullToRefreshView.onFooterRefreshComplete();//刷新界面完成
					Toast.makeText(MyAttention.this, "亲，没有更多数据哦", Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();//刷新界面完成
				
				break;
			// 500 means a next page failed; the next pull asks for it again.
			case 500:
				page--;
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
			// The progress bar is hidden after every message, whatever its code.
			pro.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload starts 1000 ms after the pull.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			@SuppressLint("SimpleDateFormat")
			public void run() {
				gengxin=1;
				new Thread(){
			public void run() {
				String url=HttpUrl.atteninfo+uid+"&page=1"+HttpUrl.appcookie1+versonname+HttpUrl.appcookie2+androidId+HttpUrl.appcookie3+androidId+HttpUrl.appcookie4+selfuid;
				url=url.replaceAll(" ", "%20");
				// A failed reload keeps the list on screen and its data.
				List<User_info> fresh=DataService.parseJsonAttentionInfoFromString(url, context);
				if(fresh==null){
					handler.sendMessage(handler.obtainMessage(300));
				}else{
					data=fresh;
					handler.sendMessage(handler.obtainMessage(100));
				}

			};
				}.start();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);    //统计时长 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);    //统计时长 
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// handler.post runs MyThread on the UI thread, so page is raised there, while the
				// request itself runs on a new thread 2000 ms after the pull.
				handler.post(new MyThread());
			}
		}, 2000);
	}
	class MyThread implements Runnable{

		@Override
		public void run() {
			page++;//每次多加10条
			new Thread(){
				public void run() {
					String url=HttpUrl.atteninfo+uid+"&page="+page+HttpUrl.appcookie1+versonname+HttpUrl.appcookie2+androidId+HttpUrl.appcookie3+androidId+HttpUrl.appcookie4+selfuid;
					url=url.replaceAll(" ", "%20");
					// The page is parsed into a list of its own, which the handler appends to data on
					// the main thread. The size check below compares data and the page with the
					// total for all pages so far. A failed request (or no list to add to) sends 500.
					List<User_info> more=DataService.parseJsonListAttentionInfoFromString(new ArrayList<User_info>(), url, context);
					if(more==null||data==null){
						handler.sendMessage(handler.obtainMessage(500));
					}else{
						// Example: on page 3 the total should reach 30; 20 held plus 4 new is 24,
						// and 24 < 30, so this is the last page (400).
						if(data.size()+more.size()<page*10){
							handler.sendMessage(handler.obtainMessage(400,more));//没有更多数据	
						}else{

							handler.sendMessage(handler.obtainMessage(200,more));//获取更多数据
						}
					}
				};
			}.start();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here, with the same result codes as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent result=new Intent();
			if(flag==20){
				setResult(9, result);	
			}else{
				setResult(2, result);	
			}
			finish();
			MyAttention.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
