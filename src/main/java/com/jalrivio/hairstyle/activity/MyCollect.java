/*
 * Shows the saved entries kept in the local database in a grid, and lets each one be opened in
 * HairInfo. initview reads every stored record through DataHelper.findAll and either builds a
 * MyCollectAdaptor over that list or shows the empty image. Tapping a cell rebuilds a User_info
 * from that record, adds two flags looked up again in the database, and opens HairInfo with
 * request code 1. When HairInfo returns, onActivityResult reads the database again and redraws the
 * grid. The back image and the Back key both finish with result code 4.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.MyCollectAdaptor;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyCollect extends Activity {
	private LinearLayout collectLayout;
	private GridView gridview;
	private ImageView back,emptyImage;
	MyCollectAdaptor adaptor;
	private List<User_info> data;
	private DataHelper db;
	String praise;
	/**
	 * Each of these is 0 or 1, and the item click sets both again just before they are copied into
	 * the User_info it sends.
	 */
	int b_like=0;
	int b_coll=0;
	Context context=this;
	private Button top=null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);
		// Adds this screen to the shared activity list in PublicActivity.
		PublicActivity.activityList.add(this);
		// initview must run first because it assigns top, back and gridview; the listeners set
		// below would be set on null otherwise.
		initview();
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the grid back to its first cell.
				gridview.setSelection(0);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 4 tells the calling screen this one was left; the Back key in
				// onKeyDown sends the same code.
				setResult(4, intent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes data, which is the same list the adaptor was given, so cell
				// and record match.
				if (data != null) {
					User_info user = data.get(position);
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
					String eid = user.getEid();
					String title = user.getTitle();
					String imgurl = user.getImgurl();
					String praise = user.getPraise();
					
					// A found record has a non-null eid, so b_coll becomes 1 only when this eid is
					// stored; findlike sets b_like the same way below.
					User_info collectRecord = db.find(eid);
					if(collectRecord.getEid()!=null){
						b_coll=1;
					}else{
						b_coll=0;
					}
					ZanPinLun likeRecord = db.findlike(eid);
					if(likeRecord.getEid()!=null){
						b_like=1;
					}else{
						b_like=0;
					}
					Intent intent = new Intent(MyCollect.this,
							HairInfo.class);
					// Copies every field of the tapped record, with both flags just looked up,
					// into the object HairInfo reads under "user_info".
					User_info u = new User_info(uid, username, lastupdate, openid,
							avatar, barber, female, shopaddress, tellphone,
							Email, reg_time, useraddr, attention_nums,
							fens_nums, eid, title, imgurl, praise,b_coll,b_like);
					intent.putExtra("user_info", u);
					intent.putExtra("flag", 10);
					// Request code 1 is the one onActivityResult checks before it reloads the
					// grid.
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}

			}

		});


	}

	public void initview() {
		db = new DataHelper(this);
		back = (ImageView) findViewById(R.id.collect_back);
		gridview = (GridView) findViewById(R.id.mycollect_grid);
		collectLayout = (LinearLayout) findViewById(R.id.collect_line);
		top=(Button) findViewById(R.id.dingbu_btn_coll);
		emptyImage=(ImageView) findViewById(R.id.collnon);
		// With no stored records, the grid layout is hidden, the empty image is shown, and no
		// adaptor is created.
		data = db.findAll();
		if (data.size() == 0) {
			emptyImage.setVisibility(View.VISIBLE);
			collectLayout.setVisibility(View.GONE);
		} else {
			adaptor = new MyCollectAdaptor(this, data,gridview,top);
			gridview.setAdapter(adaptor);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the stored records again after HairInfo closes, so a change made there shows here;
		// a new adaptor replaces the old one.
		if (requestCode == 1) {
			this.data = db.findAll();
			if (this.data.size() == 0) {
				emptyImage.setVisibility(View.VISIBLE);
				collectLayout.setVisibility(View.GONE);
			} else {
				adaptor = new MyCollectAdaptor(this, this.data,gridview,top);
				gridview.setAdapter(adaptor);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below form a pair that reports this screen's
		// sessions to the Umeng analytics library.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does what the back image does, and returns true so the default Back handling does not
		// also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent();
			setResult(4, intent);
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
