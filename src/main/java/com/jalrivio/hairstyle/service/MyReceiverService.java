/*
 * Uploads the user's avatar and then the basic profile to the server in the background, depending
 * on the "flag" extra of each start intent. onStartCommand picks the case, sets path, fromLogin
 * and sometimes token, and calls uploadavatar. uploadavatar runs a worker thread that posts the
 * image, takes the returned URL on success and then calls uploadmessage, which saves the profile
 * locally and posts it. These fields are shared between the start call and the worker threads, so
 * a second start can change path or fromLogin while an earlier upload is still running.
 */
package com.jalrivio.hairstyle.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.Utils;
import com.xiaomi.push.service.XMPushService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyReceiverService extends Service {

	String path;
	String username;
	Boolean avatarUploaded = false;
	Boolean fromLogin = false;//首次登陆或第三方登陆
	int loginType;// 1是新浪

	String selfuid;
	String avatar;
	String barber;
	String female;
	String shopaddress;
	String tellphone;
	String Email;
	String reg_time;
	String useraddr;
	String attention_nums;
	String fens_nums;
	String city;
	String token;
	String androidId;
	String versonname;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starting the push service along with this one keeps push delivery running whenever this
		// service is created.
		Intent intent = new Intent(this, XMPushService.class);
		startService(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Sends a new start request for this same service while it is being destroyed; that intent
		// has no extras, so onStartCommand does nothing with it.
		Intent intent = new Intent(this, MyReceiverService.class);
		startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String flag = bundle.getString("flag");
				if (flag.equals("push")) {
					Intent intent2 = new Intent(this, XMPushService.class);
					startService(intent2);
				} else {
					// Version, device id and uid must be loaded before any upload, because every
					// request URL is built from them.
					loadVersionAndIds();
					if (flag.equals("about") || flag.equals("person")
							|| flag.equals("infosetting")) {
						path = bundle.getString("path");// 传来的文件路径
						fromLogin=false;
						uploadavatar();
					} else if (flag.equals("first")) {
						path = bundle.getString("path");// 传来的文件路径
						fromLogin=true;
						uploadavatar();
					}else if (flag.equals("sina")) {
						loginType=1;
						path = bundle.getString("path");// 传来的文件路径
						token=bundle.getString("token");
						fromLogin=true;
						uploadavatar();
					}
				}
			}
		}
		// START_REDELIVER_INTENT makes the system restart the service with the same intent if the
		// process is killed, so an interrupted upload is tried again.
		return Service.START_REDELIVER_INTENT;
	}

	private void uploadavatar() {

		if (path == null || path.equals("")) {//没有头像的情况
			new Thread() {
				public void run() {
					uploadmessage();
				};
			}.start();
		} else {
			// Outside the login flows the chosen path is saved first, so it survives a failed
			// upload; it is cleared only when the server answers msg "1".
			if(!fromLogin){
			// 用户信息保存一下
			Utils.setPath(getApplicationContext(), path);
			}
			new Thread() {
				public void run() {
					try {
						String url = HttpUrl.uploadingavatar + HttpUrl.appcookie1
								+ versonname// 版本号
								+ HttpUrl.appcookie2 + androidId + HttpUrl.appcookie3
								+ androidId
								+ HttpUrl.appcookie4 + selfuid;
						// A space, for example in the version name, would make the URL invalid, so
						// each one is encoded as %20.
						url = url.replaceAll(" ", "%20");
						String repson = null;
						if(fromLogin){//第一次登陆上传头像 或者 第三方登陆上传头像
							repson =  HttpPostUtil.postAvatar(url, path);
						}else{//个人编辑修改头像
							repson = HttpPostUtil.uploadSubmit(url, new File(path));
						}
						
						if (!repson.equals("")) {
							  JSONObject json1 =new JSONObject(repson);
							  String msg = json1.getString("msg");
							  if(msg.equals("1")){
								  JSONObject data= json1.getJSONObject("data");
									avatar = data.getString("url");
									avatarUploaded = true;
									Utils.setPath(getApplicationContext(), "");//清空
							  }

						}
						uploadmessage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

	}

	private void uploadmessage() {
		// An edited profile whose image got no server URL is sent with an empty avatar; in the
		// login flows avatar keeps whatever value it already held.
		if (!avatarUploaded && !fromLogin) {//针对头像没有上传成功的情况
			avatar = "";
		}
				// 用户信息保存一下
		        Utils.setUser_info(getApplicationContext(), selfuid,
		        		Utils.getUser_info(getApplicationContext()).getUsername(),
						avatar, "0", Utils.getUser_info(getApplicationContext()).getFemale(),
						Utils.getUser_info(getApplicationContext()).getShopaddress(),
						Utils.getUser_info(getApplicationContext()).getTellphone(),
						Utils.getUser_info(getApplicationContext()).getEmail(), // Email
						Utils.getUser_info(getApplicationContext()).getLastupdate(),
						Utils.getUser_info(getApplicationContext()).getUseraddr(),
						Utils.getUser_info(getApplicationContext()).getCity(), "0", "0");

				String url = HttpUrl.uploadbaseinfo + HttpUrl.appcookie1 + versonname// 版本号
						+ HttpUrl.appcookie2 + androidId + HttpUrl.appcookie3
						+ androidId
						+ HttpUrl.appcookie4 + selfuid;
				url = url.replaceAll(" ", "%20");
				// 组数据
				Map<String, String> params = new HashMap<String, String>();
				// Username, female, useraddress and QQ come from stored data, while barber is
				// fixed at "0" and shopaddress, Email, tellphone and ad_detail are sent empty.
				params.put("username", Utils.getUser_info(getApplicationContext()).getUsername());
				params.put("barber", "0");
				params.put("female", Utils.getUser_info(getApplicationContext()).getFemale());
				params.put("shopaddress", "");
				params.put("Email", "");
				params.put("tellphone", "");
				params.put("useraddress", Utils.getUser_info(getApplicationContext()).getUseraddr());
				params.put("ad_detail", "");
				params.put("QQ", Utils.getQq(getApplicationContext()));
				try {
					HttpPostUtil.uploadSubmit(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}

	}

	private void loadVersionAndIds() {
		versonname = Utils.getInfo(getApplicationContext()).getVersonname();
		versonname = Utils.getInfo(getApplicationContext()).getVersonname();
		androidId = Utils.getInfo(getApplicationContext()).getOid();
		selfuid = Utils.getUser_info(getApplicationContext()).getUid();
	}

}
