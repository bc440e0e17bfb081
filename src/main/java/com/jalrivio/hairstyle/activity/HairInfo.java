/*
 * Shows the detail page of one hairstyle post. The poster's profile and the post fields arrive in
 * the launching intent and fill the header straight away. A worker thread then fetches the post's
 * pictures, like count and comments into the shared field data and posts code 100, and the handler
 * builds the picture pager, the dot indicators and the comment list. Liking, cancelling and
 * commenting each run on a thread that sends a request, refetches data and reports back through a
 * handler code; canLike and submitting stop a second request while one is pending. The back key
 * and the back button both return praise, b_coll and b_like with result code 1.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.DB.DataHelper;
import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.adapter.CommAdapter;
import com.jalrivio.hairstyle.asty.ImageDownLoader;
import com.jalrivio.hairstyle.asty.ImageDownLoader.onImageLoaderListener;
import com.jalrivio.hairstyle.entity.Comment;
import com.jalrivio.hairstyle.entity.HairData;
import com.jalrivio.hairstyle.entity.PicData;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.entity.ZanPinLun;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.NetworkUtils;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.jalrivio.hairstyle.view.Uitility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the hairstyle detail page; onTouch below gives a drag to the picture pager or hands
 * it back to the comment list.
 */
@SuppressLint("HandlerLeak")
public class HairInfo extends Activity implements
		android.view.View.OnTouchListener {
	/**
	 * Raw body of the latest like or cancel response, written on a worker thread.
	 */
	private String respon;
	private String Email;
	private String useraddr;
	private String uid;
	private ProgressBar submitProbar;
	private String openid;
	private String reg_time;
	/**
	 * Id of the post; every request URL and every local like or collect record is keyed by it.
	 */
	private String eid;
	/**
	 * Nick of the comment row tapped last, used to build and recognise the reply prefix in the
	 * input.
	 */
	private String louname;
	/**
	 * Author id of the tapped comment, sent as ToUserId in a reply.
	 */
	private String commuid;
	/**
	 * The "msg" field of the latest like or cancel response; it stays null when the request or the
	 * parse fails, and only "1" counts as success.
	 */
	private String jsonmsg;
	/**
	 * Listid of the tapped comment, sent in a reply so the server knows which comment is answered.
	 */
	private String lou;
	private String zanPath;
	private String title;
	private String barber;
	private String female;
	private String tellphone;
	private String shopaddress;
	private String fens_nums;
	private String attention_nums;
	private ViewPager viewpage;
	private ImageView tijiao;
	private ImageView btnback;
	private ProgressBar wait;
	// 正确的json
	JSONObject json;
	private ImageView usericon;
	private ImageView like;
	/**
	 * Like count kept as a decimal string; handler codes 400 and 700 parse it with
	 * Integer.parseInt, add one or subtract one, and write it back.
	 */
	private String praise;
	private ImageView bar_img;
	private TextView tvusername;
	private TextView useraddress;
	private ImageView collect;
	private String username;
	private TextView likes;
	private String lastupdate;
	private String avatar;
	private TextView detail_title;
	private TextView detail_text;
	private String imgurl;
	private String comm;
	private ListView listview;
	private EditText et;
	private DataHelper db = null;
	/**
	 * The three listids start as "0", are replaced from a successful like response, and are stored
	 * with the local like record so that a cancel can send them back.
	 */
	private String msg_faxingUser_listid = "0";
	private String msg_ToUser_listid = "0";
	private String pl_listid = "0";
	/**
	 * Latest parsed post data, replaced by each worker thread before it posts a code and read by
	 * the handler on the UI thread.
	 */
	private HairData data = null;
	private User_info user = null;
	private List<PicData> pics = null;
	private PicData pic = null;
	private List<Comment> comms = null;
	/**
	 * One view per picture, at the same index as its text in texts, its URL in listimg and its dot
	 * in dots.
	 */
	private List<ImageView> imageViews = null;
	private int reg = 0;
	/**
	 * Page index shared by the pager listener and handler code 200.
	 */
	private int currentItem = 0;
	private List<String> texts = null;
	private List<View> dots = null;
	private TextView usertime;
	private String url;
	/**
	 * Only 1 and 2 are treated as connected and 0 as offline; any other value makes the click do
	 * nothing.
	 */
	int networkState;
	int flag = 0;// 标识从哪个页面进入详情页
	/**
	 * Blocks a second comment post while one is in flight.
	 */
	Boolean submitting = false;
	private UMSocialService mController;
	private ImageView btnshare;//外部分享接口
	private List<String> listimg;
	/**
	 * 0 selects the hairinfo layout and 10 px dots; any other value selects hairinfo2 and 15 px
	 * dots.
	 */
	int viewStyle = 0;
	/**
	 * Blocks a second like request until message 400, 700 or 800 clears it.
	 */
	Boolean canLike = true;
	private String androidId;
	private String versonname;
	SharedPreferences info;
	Boolean pinned = false;
	Boolean loading = false;
	Context context = this;
	/**
	 * 1 when the post is in the local collection table, else 0; returned to the caller and to
	 * UserAll.
	 */
	private int b_coll;// 标识是否收藏
	/**
	 * 1 when a local like record exists for eid, else 0.
	 */
	private int b_like;// 是否被赞过
	private CommAdapter adapter;
	/**
	 * Id of the signed-in user, read again before each request; toggleZan sends nothing while it
	 * is "0".
	 */
	private String selfuid;
	private IWXAPI api;
	/**
	 * Fetches the avatar and picture bitmaps, either returning one at once or handing it to a
	 * listener later.
	 */
	private ImageDownLoader mImageDownLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initview, because initview looks up every view by id.
		super.onCreate(savedInstanceState);
		//获取皮肤信息
		viewStyle = Utils.getView(context);
		if (viewStyle == 0) {
			setContentView(R.layout.hairinfo);
		} else {
			setContentView(R.layout.hairinfo2);
		}
		PublicActivity.activityList.add(this);
		initview();
		wait.setVisibility(View.VISIBLE);
		// 加载评论数据
		new Thread() {
			public void run() {
				// The comment-list URL is the base plus eid and the client identifiers; the same
				// URL is rebuilt after every post, like and cancel.
				String path = HttpUrl.img_pinlun + eid + HttpUrl.appcookie1
						+ versonname + HttpUrl.appcookie2 + androidId
						+ HttpUrl.appcookie3 + androidId + HttpUrl.appcookie4
						+ selfuid;
				// Spaces are replaced with %20 so the URL is valid; no other characters are
				// escaped.
				path = path.replaceAll(" ", "%20");
				data = DataService.parseJsonHairDataFromString(path, context);
				// A null result posts no message, so the spinner stays on, the like listener is
				// never attached and the pager is not built.
				if (data != null) {
					handler.sendMessage(handler.obtainMessage(100));
				}
			}
		}.start();
		//收藏功能
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A reg of 0 means no user is signed in, so the login page opens with request 100;
				// onActivityResult then reloads reg and selfuid.
				reg = Utils.getReg(context);
				MobclickAgent.onEvent(HairInfo.this, "Collection xing", "收藏");
				if (reg == 0) {
					Intent intent = new Intent(HairInfo.this, FirstActivity.class);
					startActivityForResult(intent, 100);
				} else {
					// 插入收藏记录
					MobclickAgent.onEvent(HairInfo.this, "collect", "点击收藏");
					// Whether eid has a row in the local collection table decides the direction of
					// the toggle: a missing row is inserted, an existing one is deleted.
					if (db.find(eid).getEid() == null) {
						// The whole poster profile is stored with the post, so the collection list
						// can show it without a network fetch.
						db.insert(uid, username, lastupdate, openid, avatar,
								barber, female, shopaddress, tellphone, Email,
								reg_time, useraddr, attention_nums, fens_nums,
								eid, title, imgurl, praise);
						collect.setBackgroundResource(R.drawable.hxinxin2x);
						b_coll = 1;
						Toast.makeText(HairInfo.this, "收藏成功O(∩_∩)~！", Toast.LENGTH_SHORT).show();
					} else {
						MobclickAgent.onEvent(HairInfo.this, "collectcancel", "取消收藏");
						db.delete(eid);
						collect.setBackgroundResource(R.drawable.huixinxin2x);
						b_coll = 0;
						Toast.makeText(HairInfo.this, "取消收藏！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//跳转个人页面
		usericon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HairInfo.this, "Details page-head portrait", "详情页-头像");
				// Flag 11 marks the detail page as the caller; request 1 lets onActivityResult
				// take back any like or collect change made on the user page.
				int flag = 11;
				Intent intent = new Intent(HairInfo.this, UserAll.class);
				User_info user_info = new User_info(uid, username, lastupdate,
						openid, avatar, barber, female, shopaddress, tellphone,
						Email, reg_time, useraddr, attention_nums, fens_nums,
						eid, title, imgurl, praise, b_coll, b_like);
				intent.putExtra("user_info", user_info);
				intent.putExtra("flag", flag);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		//评论回复功能
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped row's position indexes comms; its nick, listid and author are kept so
				// that the next send becomes a reply. For example, tapping a row by "Lin" fills
				// the input with "回复Lin：" and puts the cursor at the end.
				Comment comment = comms.get(position);
				louname = comment.getNick();
				lou = comment.getListid();
				commuid = comment.getCommuid();
				et.requestFocus();
				String text = "回复" + louname + "：";
				et.setText(text);
				et.setSelection(text.length());
			}
		});
		tijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HairInfo.this, "Details page-pinglun", "详情页-评论");
				networkState = NetworkUtils.getNetworkState(getApplicationContext());
        		// Only network states 1 and 2 proceed; state 0 posts code 500.
        		if (networkState == 1 || networkState == 2) {
    				reg = Utils.getReg(context);
    				if (reg == 0) {
    					Intent intent = new Intent(HairInfo.this,FirstActivity.class);
    					startActivityForResult(intent, 100);
    				} else {
    					// The user id is reloaded here because a login may have finished since the
    					// page opened.
    					selfuid = Utils.getUser_info(context).getUid();
    					// submitting blocks a second post while one is in flight. It is cleared by
    					// message 300 or 600, or here when the input is rejected.
    					if (!submitting) {
    						submitting = true;
    						comm = et.getText().toString();
    						// Empty text is rejected, and so is the reply prefix left unchanged;
    						// "回复Lin：" alone does not send after tapping Lin's row.
    						if (!comm.equals("") && !comm.equals("回复" + louname+ "：")) {
    							submitProbar.setVisibility(View.VISIBLE);
    							// Text that starts with the reply prefix goes to the reply
    							// endpoint with lou and commuid from the last tapped row; any
    							// other text becomes a top-level comment.
    							if (comm.startsWith("回复")) {
    								new Thread() {
    									public void run() {
    										url = HttpUrl.reply + eid + "&faxingUserId=" + uid + "&listid="
    												+ lou + "&ToUserId=" + commuid
    												+ "&content=androidpost"+HttpUrl.appcookie1
    												+ versonname+HttpUrl.appcookie2
    												+ androidId+HttpUrl.appcookie3
    												+ androidId+HttpUrl.appcookie4
    												+ selfuid;
    										url = url.replaceAll(" ", "%20");
    										// The comment text goes as the POST body while the
    										// other parameters ride in the URL; the list is then
    										// refetched so that code 300 can show the new comment.
    										HttpPostUtil.post(url, comm);
    										String path = HttpUrl.img_pinlun + eid+HttpUrl.appcookie1
    												+ versonname+HttpUrl.appcookie2
    												+ androidId+HttpUrl.appcookie3
    												+ androidId+HttpUrl.appcookie4
    												+ selfuid;
    										data = DataService.parseJsonHairDataFromString(path, context);
    										if (data != null) {
    											handler.sendMessage(handler.obtainMessage(300));
    										}else {
    											handler.sendMessage(handler.obtainMessage(600));
    										}
    									}
    								}.start();
    							} else {
    								// Commenting on one's own post is refused here, and the flag
    								// and spinner are reset because no thread will reset them.
    								if (!TextUtils.equals(selfuid, uid)) {
    									new Thread() {
        									public void run() {
        										url = HttpUrl.submit + eid + "&faxingUserId="+ uid 
        												+ "&content=androidpost"+HttpUrl.appcookie1
        												+ versonname+HttpUrl.appcookie2
        												+ androidId+HttpUrl.appcookie3
        												+ androidId+HttpUrl.appcookie4
        												+ selfuid;
        										url = url.replaceAll(" ", "%20");
        										HttpPostUtil.post(url, comm);
        										String path = HttpUrl.img_pinlun + eid+HttpUrl.appcookie1
        												+ versonname+HttpUrl.appcookie2
        												+ androidId+HttpUrl.appcookie3
        												+ androidId+HttpUrl.appcookie4
        												+ selfuid;
        										data = DataService.parseJsonHairDataFromString(path, context);
        										if (data != null) {
        											handler.sendMessage(handler.obtainMessage(300));
        										}else {
        											handler.sendMessage(handler.obtainMessage(600));
        										}
        									}
        								}.start();	
									}else {
										submitting = false;
										submitProbar.setVisibility(View.GONE);
										Toast.makeText(HairInfo.this,"亲，自己不能评论自己哦！", Toast.LENGTH_SHORT).show();
									}
    							}
    						} else {
    							submitting = false;
    							Toast.makeText(HairInfo.this,"亲，请输入评论内容哦！", Toast.LENGTH_SHORT).show();
    						}
    					} else{
    						Toast.makeText(HairInfo.this,"亲，耐心等待提交哦！", Toast.LENGTH_SHORT).show();
    					}
    				}
        		}else if (networkState == 0) {
        			// Offline clicks only show the network toast; submitting is left untouched
        			// because it was never set.
        			handler.sendMessage(handler.obtainMessage(500));
        		}
			}
		});
		//外部分享
		btnshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HairInfo.this, "Share", "分享键");
				reg =  Utils.getReg(context);
				if (reg == 0) {
					Intent intent = new Intent(HairInfo.this,FirstActivity.class);
					startActivityForResult(intent, 100);
				} else {
					// The share content is rebuilt on every tap from imgurl, title and eid; email
					// is then dropped and the platform order set before the share panel opens.
					addWXPlatform();//参数配置
					mController.getConfig().removePlatform( SHARE_MEDIA.EMAIL);
					mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);
					mController.openShare(HairInfo.this, false);
				}
			}
		});

		// 返回上一页
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HairInfo.this, "Details page-Return", "详情页-返回");
				// Builds the same result as the back key, so the list page can update its like
				// count and icons.
				Intent i = new Intent();
				i.putExtra("praise", praise);
				i.putExtra("b_coll", b_coll);
				i.putExtra("b_like", b_like);
				setResult(1, i);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	// 初始化数据,用户数据
	public void initview() {
		// Creates the helpers, reads the signed-in user and client info, copies the poster fields
		// from the "user_info" extra and sets the header; that extra must be present, barber must
		// parse as an int, and lastupdate must not be null.
		mImageDownLoader = new ImageDownLoader(this);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		selfuid = Utils.getUser_info(context).getUid();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);
		androidId = Utils.getInfo(context).getOid();
		versonname = Utils.getInfo(context).getVersonname();
		wait = (ProgressBar) findViewById(R.id.hairRl_tj_progressBar);
		submitProbar = (ProgressBar) findViewById(R.id.hairRl_tj);
		db = new DataHelper(this);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		user = (User_info) intent.getSerializableExtra("user_info");
		uid = user.getUid();
		username = user.getUsername();
		lastupdate = user.getLastupdate();
		reg_time = user.getReg_time();
		useraddr = user.getUseraddr();
		avatar = user.getAvatar();
		barber = user.getBarber();
		shopaddress = user.getShopaddress();
		openid = user.getOpenid();
		Email = user.getEmail();
		tellphone = user.getTellphone();
		female = user.getFemale();
		eid = user.getEid();
		title = user.getTitle();
		imgurl = user.getImgurl();
		attention_nums = user.getAttention_nums();
		fens_nums = user.getFens_nums();
		praise = user.getPraise();
		// 获取是否收藏、点赞
		b_coll = intent.getIntExtra("b_coll", 0);
		b_like = intent.getIntExtra("b_like", 0);
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_text = (TextView) findViewById(R.id.detail_pic_text);
		btnback = (ImageView) findViewById(R.id.detail_back);
		btnshare = (ImageView) findViewById(R.id.detail_share);
		listview = (ListView) findViewById(R.id.detail_comm);
		usericon = (ImageView) findViewById(R.id.detail_user_icon);
		tvusername = (TextView) findViewById(R.id.detail_user_name);
		useraddress = (TextView) findViewById(R.id.detail_user_address);
		like = (ImageView) findViewById(R.id.detail_like);
		likes = (TextView) findViewById(R.id.detail_likes);
		collect = (ImageView) findViewById(R.id.detail_collect);
		et = (EditText) findViewById(R.id.hairinfo_et);
		tijiao = (ImageView) findViewById(R.id.detail_tijiao);
		bar_img = (ImageView) findViewById(R.id.detail_bar_img);
		usertime = (TextView) findViewById(R.id.detail_user_time);
		// A barber value of 1 shows the barber badge; any other number leaves it off, and text
		// that is not a number throws here.
		if (Integer.parseInt(barber) == 1) {
			bar_img.setBackgroundResource(R.drawable.bar);
		}
		reg = Utils.getReg(context);
		if (reg == 0) {
			like.setBackgroundResource(R.drawable.huiaixin2x);
			likes.setTextColor(this.getResources().getColor(R.color.time));// 取消点赞
			b_like = 0;
			collect.setBackgroundResource(R.drawable.huixinxin2x);
			b_coll = 0;
		} else {
			// 加载点赞记录,查找是否已点赞
			ZanPinLun likeRecord = db.findlike(eid);
			// A like record with a non-null eid means this user liked the post before, so the
			// heart and the count colour start filled.
			if (likeRecord.getEid() != null) {
				like.setBackgroundResource(R.drawable.hoaixin2x); //点赞
				likes.setTextColor(this.getResources().getColor(R.color.fenhong));// 填充点赞
				b_like = 1;
			} else {
				like.setBackgroundResource(R.drawable.huiaixin2x);
				likes.setTextColor(this.getResources().getColor(R.color.time));// 取消点赞
				b_like = 0;
			}
			// 加载收藏记录
			User_info user_info = db.find(eid);
			if (user_info.getEid() != null) {
				collect.setBackgroundResource(R.drawable.hxinxin2x);//设置填充收藏按钮的图片
				b_coll = 1;
			} else {
				collect.setBackgroundResource(R.drawable.huixinxin2x);
				b_coll = 0;
			}
		}
		// 获取用户名
		if (username != null && !username.equals("")) {
			// Names of 8 or more characters are cut to 8 plus an ellipsis, so even a name of
			// exactly 8 characters gets the ellipsis.
			if (username.length() >= 8) {
				tvusername.setText(username.substring(0, 8) + "…");
			} else {
				tvusername.setText(username);
			}
		} else {
			tvusername.setText("匿名");
		}
		// An empty lastupdate leaves the time field at its layout default.
		if (!lastupdate.equals("")) {
			usertime.setText(Utils.getTime(lastupdate));
		}
		// 获取用户家乡
		if (useraddr != null && !useraddr.equals("")) {
			useraddress.setText(useraddr);
		} else {
			useraddress.setText("来自火星");
		}
		// 获取头像
		Bitmap bitmap  = mImageDownLoader.downloadImage(avatar, new onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				if (usericon != null && bitmap != null) {
					usericon.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			usericon.setImageBitmap(bitmap);
		}
	}

	/**
	 * Sets the share text, the post image and the detail link for eid, and enables WeChat chat and
	 * Moments for the share panel.
	 */
	private void addWXPlatform() {
		String appId = "WX_APP_ID_PLACEHOLDER";
		// 添加微信平台
		// 支持微信朋友圈
		String contentUrl = imgurl;
		UMImage mUMImgBitmap = new UMImage(this,contentUrl);
		mUMImgBitmap.setTitle("分享到微信");
		mUMImgBitmap.setTargetUrl(contentUrl);
		mController.setShareContent("来自最美发型：" + title + "http://www.hairshare.example/detail.php?eid=" + eid);
		mController.setShareMedia(mUMImgBitmap);
		mController.getConfig().supportWXPlatform(this, appId,"http://www.hairshare.example/detail.php?eid=" + eid);
		mController.getConfig().supportWXCirclePlatform(this, appId,"http://www.hairshare.example/detail.php?eid=" + eid); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// Hands any sign-on callback from the share service back to it before this page's own
		// result handling.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		//主要处理收藏和点赞状态
		if (requestCode == 1 && data.getStringExtra("praise") != null) {
			praise = data.getStringExtra("praise");
			b_like = data.getIntExtra("b_like", 0);
			b_coll = data.getIntExtra("b_coll", 0);
			likes.setText(praise);
			if (b_like == 1) {
				like.setBackgroundResource(R.drawable.hoaixin2x);//填充
			} else {
				like.setBackgroundResource(R.drawable.huiaixin2x);//未填充
			}
			if (b_coll == 1) {
				collect.setBackgroundResource(R.drawable.hxinxin2x);
			} else {
				collect.setBackgroundResource(R.drawable.huixinxin2x);
			}
		} else if (requestCode == 100) {//登录功能
			reg = Utils.getReg(context);
			selfuid = Utils.getUser_info(context).getUid();
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键处理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(HairInfo.this, "Details page-Return", "详情页-返回");
			Intent i = new Intent();
			i.putExtra("praise", praise);
			i.putExtra("b_coll", b_coll);
			i.putExtra("b_like", b_like);
			setResult(1, i);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 滑动冲突处理
		switch (event.getAction()) {
		// ACTION_UP falls through into the ACTION_CANCEL case, so lifting the finger releases both
		// the list and the pager; a move keeps the drag in the pager.
		case MotionEvent.ACTION_UP: // 手指离开屏幕
			listview.requestDisallowInterceptTouchEvent(false);
		case MotionEvent.ACTION_CANCEL:
			viewpage.requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			viewpage.requestDisallowInterceptTouchEvent(true);
			break;
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();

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
	// 创建ViewPager适配器
	private class MyAdapter extends PagerAdapter {
		/**
		 * The page count comes from pics, not listimg; case 100 builds both from the same loop, so
		 * their sizes match.
		 */
		private List<String> listimg;
		public MyAdapter(List<String> listimg) {
			this.listimg = listimg;
		}
		public int getCount() {
			return pics.size();
		}
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		// 初始化position位置的界面
		public Object instantiateItem(ViewGroup container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));
			// This analytics event fires each time a page is created, not when it is tapped.
			MobclickAgent.onEvent(HairInfo.this, "Click the picture", "点击图片（放大）");
			imageViews.get(position).setScaleType(ScaleType.CENTER_CROP);
			imageViews.get(position).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HairInfo.this, ViewPagerActivity.class);
					// The full-screen viewer receives every picture URL, the tapped index and the
					// pics list.
					intent.putStringArrayListExtra("listimg",(ArrayList<String>) listimg);
					intent.putExtra("position", position);
					// 传递集合并且指标
					intent.putExtra("pic", (Serializable) pics);
					startActivity(intent);
				}
			});
			return imageViews.get(position);
		}
		/**
		 * Only detaches the view; imageViews keeps it, so the same instance is added again when
		 * the page returns.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved or restored.
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Index of the dot that is focused now, so only that dot is reset when the page changes.
		 */
		private int oldPosition = 0;
		/**
		 * Updates currentItem and the caption, then moves the focus from the old dot to the new
		 * one; for example, a swipe from 0 to 2 resets dot 0 and focuses dot 2.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			detail_text.setText(texts.get(currentItem));// 改变TextView的形式
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Created in a field initializer on the UI thread, so every message is handled there;
	 * background threads only fill data, respon and jsonmsg and then post a code. Codes: 100 first
	 * load, 300 comment refresh, 400 like done, 700 like cancelled, 500 no network, 600 submit
	 * refresh failed, 800 like or cancel failed, 200 jump to currentItem. The wait spinner is
	 * hidden after every code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 营造界面
				// The freshly fetched count replaces the praise value from the intent, which may
				// be stale.
				praise = data.getPraise();
				likes.setText(praise);
				// 点赞监听
				like.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(HairInfo.this, "Details page-laud", "详情页-赞");
						reg = Utils.getReg(context);
						if (reg == 0) {
							Intent intent = new Intent(HairInfo.this,FirstActivity.class);
							startActivityForResult(intent, 100);
						} else {
							// canLike is cleared before the request and set again by code 400, 700
							// or 800, or offline by toggleZan.
							if (canLike) {
								selfuid = Utils.getUser_info(context).getUid();
								canLike = false;
								toggleZan();
							}
						}
					}
				});
				// Titles of 11 or more characters are cut to 11 plus an ellipsis.
				if (title.length() >= 11) {
					detail_title.setText(title.substring(0, 11) + "…");
				} else {
					detail_title.setText(title);
				}
				comms = data.getComments();
				if(comms != null){
					adapter = new CommAdapter(HairInfo.this, comms);
					listview.setAdapter(adapter);
					new Uitility().setListViewHeightBasedOnChildren(listview);
				}
				
				// Each picture yields a view, a caption and a URL at the same index, which the
				// pager, the caption and the full-screen viewer then share.
				pics = data.getPics();
				if (pics != null) {
					imageViews = new ArrayList<ImageView>();
					listimg = new ArrayList<String>();
					texts = new ArrayList<String>();
					for (int i = 0; i < pics.size(); i++) {// 获取图片传来的文字描述
						pic = pics.get(i);
						String text = pic.getDetail();
						String imgurl = pic.getYuantu();
						final ImageView img = new ImageView(HairInfo.this);
						Bitmap bitmap = mImageDownLoader.downloadImage(imgurl, new onImageLoaderListener() {
							@Override
							public void onImageLoader( Bitmap bitmap, String url) {
								if (img != null && bitmap != null) {
									img.setImageBitmap(bitmap);
								}
							}
						});
						// The bitmap may be null here; the listener fills the view once the
						// download finishes.
						img.setImageBitmap(bitmap);
						imageViews.add(img);
						texts.add(text);
						listimg.add(imgurl);
					}
					// The first caption is shown, which needs at least one picture in the list.
					detail_text.setText(texts.get(0));// 默认选中第一个
					viewpage = (ViewPager) findViewById(R.id.viewpage);
					viewpage.setAdapter(new MyAdapter(listimg));
					viewpage.setOnPageChangeListener(new MyPageChangeListener());
					dots = new ArrayList<View>();
					LinearLayout linear = (LinearLayout) findViewById(R.id.detail_dots);
					for (int i = 0; i < imageViews.size(); i++) {// 根据imageView来添加小点
						View view = new View(HairInfo.this);
						LinearLayout.LayoutParams param;
						// The dot size follows the layout chosen in onCreate.
						if (viewStyle == 0) {
							param = new LinearLayout.LayoutParams(10, 10);
						}else {
							param = new LinearLayout.LayoutParams(15, 15);
						}
						param.setMargins(3, 0, 3, 0);
						view.setLayoutParams(param);
						if (i == 0) {
							view.setBackgroundResource(R.drawable.dot_focused);// 默认选中第一个
						} else {
							view.setBackgroundResource(R.drawable.dot_normal);
						}
						dots.add(view);// 将小点添加到集合中
						linear.addView(view);// 将小点布局添加到线性布局中
					}
				}
				break;
			case 300:// 提交
				comms = data.getComments();
				// The list and the input change only when the refreshed list is non-empty; an empty
				// one means the comment was not kept. Either way submitting and the spinner reset.
				if (comms != null && comms.size() != 0) {
					adapter = new CommAdapter(HairInfo.this, comms);
					listview.setAdapter(adapter);
					new Uitility().setListViewHeightBasedOnChildren(listview);
					Toast.makeText(HairInfo.this, "提交成功！", Toast.LENGTH_SHORT).show();
					submitting = false;
					et.setText("");
					submitProbar.setVisibility(View.GONE);
				} else {
					Toast.makeText(HairInfo.this, "提交失败！", Toast.LENGTH_SHORT).show();
					submitting = false;
					submitProbar.setVisibility(View.GONE);
				}
				break;
			case 200:// 切换到当前图片
				// Scrolls the pager to the index held in currentItem.
				viewpage.setCurrentItem(currentItem);
				break;
			case 400:// 点赞
				if (data != null) {
					// Code 400 follows a refetch, so the comment list is rebuilt from the new data
					// when it has comments.
					comms = data.getComments();
				}
				if (comms != null) {
				adapter = new CommAdapter(HairInfo.this, comms);
				listview.setAdapter(adapter);
				new Uitility().setListViewHeightBasedOnChildren(listview);
				}
				// The listids saved here come from the last like response and are sent back when
				// cancelling. The local record is how toggleZan later decides between like and
				// cancel.
				db.insert(eid, msg_faxingUser_listid, msg_ToUser_listid,pl_listid);
				like.setBackgroundResource(R.drawable.hoaixin2x); 
				b_like = 1;
				// For example, praise "12" becomes "13"; a value that is not an integer throws
				// here.
				int i = Integer.parseInt(praise);
				i = i + 1;
				praise = String.valueOf(i);
				likes.setTextColor(HairInfo.this.getResources().getColor(R.color.fenhong));// 填充点赞
				likes.setText(praise);
				Toast.makeText(HairInfo.this, "+1", Toast.LENGTH_SHORT).show();
				canLike = true;// 点赞结束
				break;
			case 700:// 取消赞
				if (data != null) {
					comms = data.getComments();
				}
				if(comms != null){
					adapter = new CommAdapter(HairInfo.this, comms);
					listview.setAdapter(adapter);
					new Uitility().setListViewHeightBasedOnChildren(listview);
				}
				
				// The cancel thread sends 700 only when the cancel response carried msg "1".
				if(jsonmsg.equals("1")){
					db.deleteLike(eid);
				}
				like.setBackgroundResource(R.drawable.huiaixin2x); 
				b_like = 0;
				// For example, praise "13" becomes "12".
				int i2 = Integer.parseInt(praise);
				i2 = i2 - 1;
				praise = String.valueOf(i2);
				likes.setTextColor(HairInfo.this.getResources().getColor(R.color.color_gray));// 取消点赞
				likes.setText(praise);
				Toast.makeText(HairInfo.this, "-1", Toast.LENGTH_SHORT).show();
				canLike = true;// 点赞结束
				break;
			case 500:
				Toast.makeText(HairInfo.this, "亲，请检查你的网络哦！",Toast.LENGTH_SHORT).show();
				break;
			case 600:
				Toast.makeText(HairInfo.this, "提交失败！",Toast.LENGTH_SHORT).show();
				submitting = false;
				submitProbar.setVisibility(View.GONE);
				break;
			case 800:// 赞或取消赞失败
				Toast.makeText(HairInfo.this, "提交失败！",Toast.LENGTH_SHORT).show();
				// Only the like lock is released; the icon, the count and the local record stay as
				// they were.
				canLike = true;
				break;
			}
			wait.setVisibility(View.GONE);
		}
	};

	/**
	 * Likes or cancels the like depending on whether a local like record exists for eid; the
	 * caller has already cleared canLike.
	 */
	private void toggleZan() {
		ZanPinLun likeRecord;
		MobclickAgent.onEvent(HairInfo.this, "praise", "点击赞");
		likeRecord = db.findlike(eid);
		// 判断网络是否可访问
		networkState = NetworkUtils.getNetworkState(getApplicationContext());
		if (networkState == 1 || networkState == 2) {
			// No local record means the post has not been liked on this device, so a like is sent.
			if (likeRecord.getEid() == null/* 赞 */) {
				// A user id of "0" sends no request.
				if (!selfuid.equals("0")) {
					wait.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							// The listids from the last like, or "0", are sent with the like
							// request.
							zanPath = HttpUrl.zan + eid + "&faxingUserId=" + uid + "&msg_faxingUser_listid="
									+ msg_faxingUser_listid + "&msg_ToUser_listid="
									+ msg_ToUser_listid + "&ToUserId="+uid+"&pl_listid="+pl_listid+HttpUrl.appcookie1
									+ versonname+HttpUrl.appcookie2
									+ androidId+HttpUrl.appcookie3
									+ androidId+HttpUrl.appcookie4
									+ selfuid;
							zanPath = zanPath.replaceAll(" ", "%20");
							respon = HttpPostUtil.postLike(zanPath);
							// Reset before parsing, so a missing, empty or unparsable response
							// leaves null and leads to code 800.
							jsonmsg = null;
							if (respon != null) {
								if (!respon.equals("")) {
									try {
										json = new JSONObject(respon);
										jsonmsg = json.getString("msg");
										// Only a msg of "1" replaces the listids; code 400 then
										// stores them in the local like record.
										if (jsonmsg.equals("1")) {
											JSONObject json1 = json.getJSONObject("data");
											msg_faxingUser_listid = json1.getString("msg_faxingUser_listid");
											msg_ToUser_listid = json1.getString("msg_ToUser_listid");
											pl_listid = json1.getString("pl_listid");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							String path = HttpUrl.img_pinlun + eid+HttpUrl.appcookie1
									+ versonname+HttpUrl.appcookie2
									+ androidId+HttpUrl.appcookie3
									+ androidId+HttpUrl.appcookie4
									+ selfuid;
							// The comment list is refetched whatever the like response was.
							// Message 400 follows only a like answered with msg "1", 800 any
							// other answer.
							data = DataService.parseJsonHairDataFromString(path, context);
							handler.sendMessage(handler.obtainMessage("1".equals(jsonmsg) ? 400 : 800));
						}
					}.start();
				}
			} else {

				// A cancel sends back the listids saved with the like record, so the server can
				// find the messages it made for that like.
				msg_faxingUser_listid = likeRecord.getMsg_faxingUser_listid();
				msg_ToUser_listid = likeRecord.getMsg_ToUser_listid();
				pl_listid = likeRecord.getPl_listid();
				MobclickAgent
						.onEvent(HairInfo.this, "praisecancel", "取消赞");
				if (!selfuid.equals("0")) {
					wait.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							zanPath = HttpUrl.canclezan + eid
									+ "&faxingUserId=" + uid + "&msg_faxingUser_listid="
									+ msg_faxingUser_listid
									+ "&msg_ToUser_listid="
									+ msg_ToUser_listid
									+ "&ToUserId="+uid +"&pl_listid="
									+ pl_listid+HttpUrl.appcookie1
									+ versonname+HttpUrl.appcookie2
									+ androidId+HttpUrl.appcookie3
									+ androidId+HttpUrl.appcookie4
									+ selfuid;
							zanPath = zanPath.replaceAll(" ", "%20");
							respon = HttpPostUtil.postLike(zanPath);// 网络请求返回json
							jsonmsg = null;
							// A parse failure leaves jsonmsg null, which leads to code 800 and
							// keeps the local record.
							try {
								JSONObject json = new JSONObject(respon);
								jsonmsg = json.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String path = HttpUrl.img_pinlun + eid+HttpUrl.appcookie1
									+ versonname+HttpUrl.appcookie2
									+ androidId+HttpUrl.appcookie3
									+ androidId+HttpUrl.appcookie4
									+ selfuid;
							data = DataService.parseJsonHairDataFromString(path, context);
							handler.sendMessage(handler.obtainMessage("1".equals(jsonmsg) ? 700 : 800));
						}
					}.start();
				}
			}
		} else if (networkState == 0) {
			// No request is made offline, so the lock is released here, since no handler code will
			// release it.
			canLike = true;
			handler.sendMessage(handler.obtainMessage(500));
		}
	}
}
