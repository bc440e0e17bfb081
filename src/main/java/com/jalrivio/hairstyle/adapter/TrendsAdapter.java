/*
 * Binds a list of HairStyle posts into rows of trends_moment_list_item, showing the author's
 * avatar, name and address, the hairstyle image, a show-or-help tag, a shortened title, a barber
 * badge and a relative time. Each row's like and follow highlighting comes from the local
 * DataHelper records. A tap on like or follow posts a request on a new thread, and the reply comes
 * back as a Message to the handler, which updates the local records, the tapped row's views and
 * the counts stored in the HairStyle. The handler saves the like list ids from the shared fields,
 * so the add-like thread must store them there before it sends its message. A tap on the avatar
 * opens UserAll with a User_info built from the author and the post.
 */
package com.jalrivio.hairstyle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.activity.FirstActivity;
import com.jalrivio.hairstyle.activity.UserAll;
import com.jalrivio.hairstyle.entity.HairStyle;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.ImageLoader_icon;
import com.jalrivio.hairstyle.util.ImageLoader_img;
import com.jalrivio.hairstyle.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TrendsAdapter extends BaseAdapter {
    /**
     * Opened once in the constructor and shared by all rows: getView and the click listeners query
     * it, and handleMessage writes to it.
     */
    private DataHelper db = null;       // 数据库
    
	private List<HairStyle> data;
	private Activity activity;
	private ImageLoader_img imageLoader_img;
	private ImageLoader_icon imageLoader_icon;
	/**
	 * versonname, androidId and selfuid are added to every request URL after the HttpUrl.appcookie
	 * parts; androidId goes in twice.
	 */
	String versonname,androidId,name,selfuid;
	/**
	 * Read again from Utils.getReg on every bind and every tap; 0 draws both buttons gray and
	 * sends taps to FirstActivity with request code 100 instead of posting.
	 */
	int reg;
	/**
	 * These gates are adapter-wide, not per row: while one is false, taps on the like (or follow)
	 * area of any row do nothing. Each is set back to true in handleMessage, after the reply or
	 * the failure of the request.
	 */
	Boolean blike = true,bguanzhu = true;
	int sx =0;
	/**
	 * Shared by all rows. Cancel-like copies them from the post's stored ZanPinLun before posting.
	 * Add-like posts their current values, which are "0" at first or are left over from an earlier
	 * request, then replaces them with the ids from the reply, which handleMessage action 0 stores
	 * with the eid.
	 */
	String msg_faxingUser_listid = "0",msg_ToUser_listid="0",pl_listid="0";//点赞需要的参数
	/**
	 * Shown when a like or follow request starts and hidden by handleMessage on both success and
	 * failure.
	 */
	ProgressBar probar;
	
	/**
	 * Keeps the list by reference, so getCount and getView see any changes the caller makes to it;
	 * the image loaders are built on the application context.
	 */
	public TrendsAdapter(Activity activity,List<HairStyle> data,String selfuid, String versonname, String androidId,String name,ProgressBar probar) {
		this.data = data;
		this.activity = activity;
		this.selfuid = selfuid;
		this.versonname = versonname;
		this.androidId = androidId;
		this.name = name;
		this.probar = probar;
		imageLoader_img=new ImageLoader_img(activity.getApplicationContext());
		imageLoader_icon=new ImageLoader_icon(activity.getApplicationContext());
		db = new DataHelper(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed above a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated once and its fixed views are cached in a ViewHolder tag; a
		// recycled convertView gets them back from the tag without findViewById.
		if (convertView== null) {
			convertView=View.inflate(activity, R.layout.trends_moment_list_item, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.relative_like = (RelativeLayout) convertView.findViewById(R.id.trends_user_like_relative);
			holder.relative_guanzhu = (RelativeLayout) convertView.findViewById(R.id.trends_user_guanzhu_relative);
			holder.img=(ImageView)convertView.findViewById(R.id.trends_user_img); //理发图片
			holder.bar=(ImageView)convertView.findViewById(R.id.trends_bar_img);//是否理发师
			holder.usericon=(ImageView)convertView.findViewById(R.id.trends_user_icon);//用户头像
			holder.username=(TextView)convertView.findViewById(R.id.trends_user_name);//用户名字
			holder.time=(TextView)convertView.findViewById(R.id.trends_user_time);//发布时间
			holder.useraddr=(TextView)convertView.findViewById(R.id.trends_user_address);//用户地址
			holder.title=(TextView)convertView.findViewById(R.id.trends_user_title);//描述
			holder.xiu=(TextView)convertView.findViewById(R.id.trends_user_xiu);//求助还是展示
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// These six views are looked up again on every bind and held as finals, so that the
		// listeners and worker threads can pass the exact views of the tapped row to the handler
		// in the message.
		final ImageView like=(ImageView)convertView.findViewById(R.id.trends_user_like_img);
		final ImageView guanzhu=(ImageView)convertView.findViewById(R.id.trends_user_guanzhu_img);
		final TextView tv_likes=(TextView)convertView.findViewById(R.id.trends_user_likes);
		final TextView tv_like=(TextView)convertView.findViewById(R.id.trends_user_like_tv);
		final TextView tv_guanzhus=(TextView)convertView.findViewById(R.id.trends_user_guanzhus);
		final TextView tv_guanzhu=(TextView)convertView.findViewById(R.id.trends_user_guanzhu_tv);

		
		// These are final so the anonymous listeners and threads created below can capture the
		// values for this position.
		final HairStyle hs = data.get(position);
		final String praise=hs.getPraise();//点赞数量
		final String method=hs.getMethod();//求助还是展示
		final User_info user = hs.getUser_info();
		final String useruid = user.getUid();//帖子发布人id
		String usericonurl = user.getAvatar(); //用户头像地址
		imageLoader_icon.DisplayImage(usericonurl, activity, holder.usericon, 60);//加载头像
	
		String img = hs.getMiddleimage(); //发型图片地址
		imageLoader_img.DisplayImage(img, activity, holder.img, 160);//加载发型图片
		
		
		tv_likes.setText(praise);//点赞数量
		
		// method "1" shows the show-yourself tag; every other value, including an empty one, shows
		// the ask-for-help tag.
		if(method.equals("1")){
			holder.xiu.setText(" # 秀自己 ");
		}
		else{
			holder.xiu.setText(" # 求助 ");
		}
		
		// An empty username shows "匿名" (anonymous), and an empty address shows the fixed "来自火星"
		// text.
		if(user.getUsername().equals("")){
			holder.username.setText("匿名");
		}
		else{
			holder.username.setText(user.getUsername());
		}
		
		if(user.getUseraddr().equals("")){
			holder.useraddr.setText("来自火星");
		}
		else{
			holder.useraddr.setText(user.getUseraddr());
		}
		
		final String eid=hs.getEid();//当前帖子id
		// When reg is 0 the database is not queried, and the follower count text is set only in
		// the other branch.
		reg = Utils.getReg(activity);
   		if(reg == 0){
   			like.setBackgroundResource(R.drawable.aixin);
			tv_likes.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
			tv_like.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
			guanzhu.setBackgroundResource(R.drawable.jia);
			tv_guanzhus.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
			tv_guanzhu.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
   		}
   		else{
   			// A like exists locally when the returned record has a non-null eid. A follow exists
   			// when findAttention returns non-null for the author uid.
   			ZanPinLun likeRecord = db.findlike(eid);
   			if(likeRecord.getEid()!= null){
   	   			like.setBackgroundResource(R.drawable.aixin_h);
   				tv_likes.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
   				tv_like.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
   	   		}
   	   		else{
   	   			like.setBackgroundResource(R.drawable.aixin);
   				tv_likes.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
   				tv_like.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
   	   		} 
   			
   			// The follower count shown is the post's attention field. The highlight depends only
   			// on whether a local follow record exists for the author's uid, so every row by the
   			// same author is drawn the same way.
   			String atten  = hs.getAttention();
   			tv_guanzhus.setText(atten);
   			String attention = db.findAttention(useruid);
   			if(attention != null){
   	   			guanzhu.setBackgroundResource(R.drawable.jia_h);
   	   			tv_guanzhus.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
   	   			tv_guanzhu.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
   	   		}
   	   		else{
   	   			guanzhu.setBackgroundResource(R.drawable.jia);
   	   			tv_guanzhus.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
   	   			tv_guanzhu.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
   	   		} 
   		}
		
		
		String title = hs.getTitle();   //图片描述
		// Titles longer than 12 characters are cut to their first 11: a 15-character title shows
		// characters 0 to 10, and a title of exactly 12 is shown in full.
		if(title.length()>12){
			holder.title.setText(title.substring(0, 11));
		}
		else{
			holder.title.setText(title);
		}
		
		// The barber field is parsed as an int; 1 sets the badge drawable and any other number
		// clears the background with resource 0.
		int  barberFlag = Integer.parseInt(hs.getUser_info().getBarber());
		if(barberFlag==1){   //理发师标识
			holder.bar.setBackgroundResource(R.drawable.bar);
		}
		else{
			holder.bar.setBackgroundResource(0);
		}
		
		// Each bind sets a new listener, so a recycled row always acts on the post now at this
		// position.
		holder.relative_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reg = Utils.getReg(activity);
				if(reg == 0){
					Intent intent = new Intent(activity, FirstActivity.class);
	                activity.startActivityForResult(intent, 100);
				}
				else{
					// The gate is cleared before the thread starts and is set again only in
					// handleMessage, which stops a second like request on any row while one is in
					// flight.
					if(blike){
						blike = false;
						probar.setVisibility(View.VISIBLE);
						// Whether to add or cancel is decided from the local record at tap time,
						// not from how the row is drawn.
						ZanPinLun  likeRecord = db.findlike(eid);
				   		if(likeRecord.getEid()!=null){//删除点赞
				   			msg_faxingUser_listid = likeRecord.getMsg_faxingUser_listid();
			   				msg_ToUser_listid = likeRecord.getMsg_ToUser_listid();
			   				pl_listid = likeRecord.getPl_listid();

			   				// The cancel request sends the post eid, the author uid as both
			   				// faxingUserId and ToUserId, and the three stored ids. Spaces in the
			   				// whole URL are replaced by %20.
			   				new Thread(){
	            	  			public void run(){
	            	  				String respon = HttpPostUtil.postLike((HttpUrl.canclezan+eid+"&faxingUserId="+useruid+"&msg_faxingUser_listid="+msg_faxingUser_listid+
	                				"&msg_ToUser_listid="+msg_ToUser_listid+"&ToUserId="+useruid+"&pl_listid="+pl_listid+HttpUrl.appcookie1+versonname+HttpUrl.appcookie2+androidId
	                				+HttpUrl.appcookie3+androidId+HttpUrl.appcookie4+selfuid)
				            		  	.replaceAll(" ", "%20" ));
	            	  				
	            	  				// A msg of "1" sends action 1 with the row's views. Any other
	            	  				// msg, or a reply that fails JSON parsing, sends empty message
	            	  				// 2 so that the gate reopens.
	            	  				try {
		            	  				JSONObject json = new JSONObject(respon);
		            	  				String msg = json.getString("msg");
		            	  				if(msg.equals("1")){
		            	  					Message msg1 = handler.obtainMessage();
		            	  					// A new ViewHolder is used here only to carry data in
		            	  					// the message; it is separate from the holder kept in
		            	  					// the row's tag.
		            	  					ViewHolder hh = new ViewHolder();
		            	  					hh.like = like;
		            	  					hh.tv_likes = tv_likes;
		            	  					hh.tv_like = tv_like;
		            	  					hh.action = 1;
		            	  					hh.hs = hs;
		            	  					hh.eid = eid;
		            	  					msg1.obj = hh;
		            	  					handler.sendMessage(msg1);  
		            	  				}
		            	  				else{
		            	  					handler.sendEmptyMessage(2);
		            	  				}
	            	  				} catch (JSONException e) {
	            	  					e.printStackTrace();
	            	  					handler.sendEmptyMessage(2);
	            	  				}
	            	  			}
	            	  		}.start();
				   		}
				   		else{//添加点赞
		   					new Thread(){
		            	  			public void run(){
		            	  				// Same query shape as the cancel request, but against
		            	  				// HttpUrl.zan and with the shared ids as they currently
		            	  				// stand.
		            	  				String respon = HttpPostUtil.postLike((HttpUrl.zan+eid+"&faxingUserId="+useruid+"&msg_faxingUser_listid="+msg_faxingUser_listid+
		                				"&msg_ToUser_listid="+msg_ToUser_listid+"&ToUserId="+useruid+"&pl_listid="+pl_listid+HttpUrl.appcookie1+versonname+HttpUrl.appcookie2+androidId
		                				+HttpUrl.appcookie3+androidId+HttpUrl.appcookie4+selfuid)
					            		  	.replaceAll(" ", "%20" ));
		            	  				try {
			            	  				JSONObject json = new JSONObject(respon);
			            	  				String msg = json.getString("msg");
			            	  				if(msg.equals("1")){
			            	  					// The ids from the reply are written to the shared
			            	  					// fields on this worker thread before the message is
			            	  					// sent, because handleMessage action 0 reads the
			            	  					// fields and not the message.
			            	  					JSONObject obj = json.getJSONObject("data");
			            	  					msg_faxingUser_listid = obj.getString("msg_faxingUser_listid");
			            	  					msg_ToUser_listid = obj.getString("msg_ToUser_listid");
			            	  					pl_listid = obj.getString("pl_listid");

			            	  					Message msg1 = handler.obtainMessage();
			            	  					ViewHolder hh = new ViewHolder();
			            	  					hh.like = like;
			            	  					hh.tv_likes = tv_likes;
			            	  					hh.tv_like = tv_like;
			            	  					hh.action = 0;
			            	  					hh.hs = hs;
			            	  					hh.eid = eid;
			            	  					msg1.obj = hh;
			            	  					handler.sendMessage(msg1);  
			            	  				}
			            	  				else{
			            	  					handler.sendEmptyMessage(2);
			            	  				}
		            	  				} catch (JSONException e) {
		            	  					e.printStackTrace();
		            	  					handler.sendEmptyMessage(2);
		            	  				}
		            	  			}
		            	  		}.start();
				   		}
					
					}
				
				}
				
			}
		});
		
		
		// Follow toggling works like liking, using the bguanzhu gate and empty message 5 for a
		// failure.
		holder.relative_guanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reg = Utils.getReg(activity);
				if(reg == 0){
					Intent intent = new Intent(activity, FirstActivity.class);
	                activity.startActivityForResult(intent, 100);
				}
				else{
					if(bguanzhu){
						bguanzhu = false;
						probar.setVisibility(View.VISIBLE);
						// No local follow record for the author means the request adds a follow;
						// any stored value means it removes one.
						String followRecord = db.findAttention(useruid);
				   		if(followRecord==null){//添加关注
				   			
				   			new Thread(){
		            	  			public void run(){
		            	  				String respon=HttpPostUtil.postCare((HttpUrl.addguanzhu+useruid+
		                    				HttpUrl.appcookie1+versonname+HttpUrl.appcookie2+androidId
		                    				+HttpUrl.appcookie3+androidId+HttpUrl.appcookie4+selfuid)
		                   					.replaceAll(" ", "%20" ));	
		            	  	
		            	  				// Only the add-follow path checks for a null or empty
		            	  				// reply before parsing it; such a reply sends 5 straight
		            	  				// away.
		            	  				if(respon != null && !respon.equals("")){
		            	  					try {
			            	  				JSONObject json = new JSONObject(respon);
			            	  				String msg = json.getString("msg");
			            	  				if(msg.equals("1")){
			            	  					Message msg1 = handler.obtainMessage();
			            	  					ViewHolder hh = new ViewHolder();
			            	  					hh.guanzhu = guanzhu;
			            	  					hh.tv_guanzhu = tv_guanzhu;
			            	  					hh.tv_guanzhus = tv_guanzhus;
			            	  					hh.action = 3;
			            	  					hh.hs = hs;
			            	  					hh.useruid = useruid;
			            	  					msg1.obj = hh;
			            	  					handler.sendMessage(msg1);  
			            	  				}
			            	  				else{
			            	  					handler.sendEmptyMessage(5);
			            	  				}
		            	  					} catch (JSONException e) {
		            	  						e.printStackTrace();
		            	  						handler.sendEmptyMessage(5);
		            	  					}
		            	  				}
		            	  				else{
		            	  					handler.sendEmptyMessage(5);
		            	  				}
		            	  				
		            	  			}
		            	  		}.start();
				   		}
				   		else{//删除关注
				   			new Thread(){
		            	  			public void run(){
		            	  				String respon = HttpPostUtil.postCare((HttpUrl.deleteguanzhu+useruid+HttpUrl.appcookie1+versonname+HttpUrl.appcookie2+androidId
		                				+HttpUrl.appcookie3+androidId+HttpUrl.appcookie4+selfuid)
					            		  	.replaceAll(" ", "%20" ));
		            	  				try {
			            	  				JSONObject json = new JSONObject(respon);
			            	  				String msg = json.getString("msg");
			            	  				if(msg.equals("1")){
			            	  					Message msg1 = handler.obtainMessage();
			            	  					ViewHolder hh = new ViewHolder();
			            	  					hh.guanzhu = guanzhu;
			            	  					hh.tv_guanzhu = tv_guanzhu;
			            	  					hh.tv_guanzhus = tv_guanzhus;
			            	  					hh.action = 4;
			            	  					hh.hs = hs;
			            	  					hh.useruid = useruid;
			            	  					msg1.obj = hh;
			            	  					handler.sendMessage(msg1);  
			            	  				}
			            	  				else{
			            	  					handler.sendEmptyMessage(5);
			            	  				}
		            	  				} catch (JSONException e) {
		            	  					e.printStackTrace();
		            	  					handler.sendEmptyMessage(5);
		            	  				}
		            	  			}
		            	  		}.start();
				   		}
					
					}
				
				}
				
			}
		});
		
		
		// Copies the author's fields plus the post's eid, title, image and praise into a new
		// User_info, then starts UserAll with extras "user_info" and flag 13, request code 1 and a
		// slide-right transition.
		holder.usericon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = user.getUid();
	   			String username = user.getUsername();
	   			String lastupdate = user.getLastupdate();
	   			String openid = user.getOpenid();
	   			String avatar = user.getAvatar(); 
	   			String barber = user.getBarber();
	   			String female =  user.getFemale();
	   			String shopaddress = user.getShopaddress();
	   			String tellphone = user.getTellphone();
	   			String Email = user.getEmail();
	   			String reg_time = user.getReg_time();
	   			String useraddr = user.getUseraddr();	
	   			String attention_nums = user.getAttention_nums();
	   			String fens_nums = user.getFens_nums();


	   			String eid = hs.getEid();
	   			String title = hs.getTitle();
	   			String imgurl = hs.getMiddleimage();
	   			String praise = hs.getPraise();
	   			
	   			Intent intent = new Intent(activity, UserAll.class);
	   			User_info u = new User_info(uid,username,lastupdate,openid,avatar,barber,female,shopaddress,tellphone,Email,reg_time,useraddr,attention_nums,fens_nums,eid,title,imgurl,praise);
				intent.putExtra("user_info", u);
				intent.putExtra("flag", 13);
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		String time = hs.getDate();  //时间
		// The raw date string is formatted by Utils.getTime before display.
		holder.time.setText(Utils.getTime(time));
		
		return convertView;
		
	}
	
	 /**
	  * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
	  * handleMessage runs there; replies from worker threads touch views and the database only
	  * through it.
	  */
	 private Handler handler = new Handler(){

	        @Override
	        public void handleMessage(Message msg) {
	        	// An empty message tells of a failed request: 2 for a like, 5 for a follow.
	        	if(msg.obj == null){
	        		// An empty message with what 2 reopens the like gate, and any other empty
	        		// message (5) reopens the follow gate; the row itself is left as it was.
	        		if(msg.what == 2){
	        			blike = true;
	        		}
	        		else{
	        			bguanzhu = true;
	        		}
	        		probar.setVisibility(View.GONE);
	        		return;
	        	}
	        	ViewHolder hh =(ViewHolder) msg.obj;
	        	int action = hh.action;
	    		// Action 0 stores the like with the shared ids and adds one to praise, so "12"
	    		// becomes "13". The new value is written back to hs so that a later rebind shows
	    		// the same count.
	    		if(action == 0){//点赞
	        		db.insert(hh.eid,msg_faxingUser_listid,msg_ToUser_listid,pl_listid);
	        		int praise = Integer.parseInt(hh.hs.getPraise()) + 1;
	        		hh.tv_likes.setText(String.valueOf(praise));
	        		hh.tv_likes.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
	        		hh.tv_like.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
		   			hh.like.setBackgroundResource(R.drawable.aixin_h);
		   			Toast.makeText(activity, "+1", Toast.LENGTH_SHORT).show();
		   			hh.hs.setPraise(String.valueOf(praise));
		   			blike = true;
		   			probar.setVisibility(View.GONE);
	        	}
	    		else if(action == 1){//取消点赞
	        		db.deleteLike(hh.eid);
	        		int praise = Integer.parseInt(hh.hs.getPraise())-1;
	        		hh.tv_likes.setText(String.valueOf(praise));
	        		hh.tv_likes.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
	        		hh.tv_like.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
	        		hh.like.setBackgroundResource(R.drawable.aixin);
		   			Toast.makeText(activity, "-1", Toast.LENGTH_SHORT).show();
		   			hh.hs.setPraise(String.valueOf(praise));
		   			blike = true;
		   			probar.setVisibility(View.GONE);
	        	}
	    		else{
	    			 User_info u = Utils.getUser_info(activity);
	    			 String uid = u.getUid();
	    			 String username = u.getUsername();
	    			 String avatar = u.getAvatar();
	    			 String barber = u.getBarber();
	    			 String female =  u.getFemale();
	    			 String shopaddress = u.getShopaddress();
	    			 String tellphone = u.getTellphone();
	    			 String Email = u.getEmail();
	    			 String reg_time = u.getReg_time();
	    			 String useraddr = u.getUseraddr();	
	    			 String attention_nums = u.getAttention_nums();
	    			 String fens_nums = u.getFens_nums();
	    			 // City comes from the saved address. Over 10 characters with two spaces or more,
	    			 // it is the text between the first and last space, so "Prov Cityname Dist" gives
	    			 // "Cityname". Otherwise it is the text after the first space ("Prov City" gives
	    			 // "City"), or the whole address if there is no space.
	    			 String city = "";
	    		   		// With no space, indexOf returns -1 and substring(0) keeps the whole
	    		   		// address; an empty address leaves city as "".
	    		   		if(!useraddr.equals("")){
	    		   			if(useraddr.length()>10){
	    		   				int firstSpace = useraddr.indexOf(" ");
	    		   				int lastSpace = useraddr.lastIndexOf(" ");
	    		   				city = firstSpace < lastSpace ? useraddr.substring(firstSpace+1, lastSpace) : useraddr.substring(firstSpace+1);
	    		   			}
	    		   			else{
	    		   				int firstSpace = useraddr.indexOf(" ");
	    		   				city = useraddr.substring(firstSpace+1);
	    		   			}
	    		   		}
	    			
	    			if(action==3){
	    				// The follow record is written before notifyDataSetChanged so that
	    				// findAttention in getView already sees it when the rows are redrawn.
	    				db.insertAttention(hh.useruid);
		    			hh.guanzhu.setBackgroundResource(R.drawable.jia_h);
		    			// The post's follower count goes up by one, so "7" becomes "8", and is
		    			// stored in hs before notifyDataSetChanged rebinds the rows from it.
		    			String atten = hh.hs.getAttention();
		    			int att = Integer.parseInt(atten) + 1;
	        			String attenupdate =  String.valueOf(att);
		    			hh.hs.setAttention(attenupdate);
	        			hh.tv_guanzhus.setText(attenupdate);
		   				hh.tv_guanzhu.setText("关注");
		   				hh.tv_guanzhus.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
		   				hh.tv_guanzhu.setTextColor(activity.getResources().getColor(R.color.fen));//字体颜色
		   				notifyDataSetChanged();
		   				
		   				// The current user's own following count in the saved profile also goes up
		   				// by one, so "3" becomes "4".
		   				int attention = Integer.parseInt(attention_nums) + 1;
	        			String attentionnums =  String.valueOf(attention);
	        			Utils.setUser_info(activity,uid,username,avatar,barber,female,shopaddress,tellphone,Email,reg_time,useraddr,city,attentionnums,fens_nums);
		    		}
	    		else{
	    			// The local record is always deleted, but the counts change only when the
	    			// post's attention is not "0": at "0" both the post count and the saved
	    			// following count stay as they are.
	    			db.deleteAttention(hh.useruid);
	    			hh.guanzhu.setBackgroundResource(R.drawable.jia);
	    			String atten = hh.hs.getAttention();
	    			if(!atten.equals("0")){
		    			int  att = Integer.parseInt(atten) - 1;
	        			String attenupdate =  String.valueOf(att);
	        			hh.hs.setAttention(attenupdate);
	        			hh.tv_guanzhus.setText(attenupdate);
	        			hh.tv_guanzhu.setText("关注");
	    				hh.tv_guanzhus.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
	    				hh.tv_guanzhu.setTextColor(activity.getResources().getColor(R.color.color_gray));//字体颜色
	    				notifyDataSetChanged();
	    				
	    				int attention = Integer.parseInt(attention_nums) - 1;
	        			String attentionnums =  String.valueOf(attention);
	        			Utils.setUser_info(activity,uid,username,avatar,barber,female,shopaddress,tellphone,Email,reg_time,useraddr,city,attentionnums,fens_nums);
	    			}
	    		}
	    		
	    		// Reached after both follow actions, including when the count was "0", so the
	    		// follow gate always reopens after a successful reply.
	    		bguanzhu = true;
				probar.setVisibility(View.GONE);
	        		
	    		}
	        }
	    };
	
	
	/**
	 * Serves two roles: a row's cached views stored in its tag, and the payload of handler
	 * messages, where action, hs, eid and useruid carry the request's result.
	 */
	final static class ViewHolder{
		ImageView img = null;
		ImageView like = null;
		ImageView guanzhu = null;
		ImageView bar = null;
		ImageView usericon = null;
		TextView username = null;
		TextView useraddr = null;
		TextView time = null;
		TextView title = null;
		TextView xiu = null;
		TextView tv_likes = null;
		TextView tv_like = null;
		TextView tv_guanzhus = null;
		TextView tv_guanzhu = null;
		int action;
		HairStyle hs;
		String eid;
		String useruid;
		RelativeLayout relative_like;
		RelativeLayout relative_guanzhu;
	}
	
	String jsonmsg,respon;
	}
