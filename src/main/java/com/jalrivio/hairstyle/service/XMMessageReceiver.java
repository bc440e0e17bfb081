/*
 * Handles push callbacks. Each incoming message or command result is cached in the m* fields, and
 * its toString text is posted to the handler returned by AppHairStyle.getHandler(). A register
 * result with a non-empty id also subscribes to the app topic. When the stored count is 2 or 3, it
 * also reports the id to the server on a worker thread and broadcasts an intent flagged "push".
 */
package com.jalrivio.hairstyle.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrivio.hairstyle.activity.AppHairStyle;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 接收小米推送的消息和命令结果，并转发给 AppHairStyle 的 Handler。
 */
public class XMMessageReceiver extends PushMessageReceiver {
	private String mRegId;
	private long mResultCode = -1;
	private String mReason;
	private String mCommand;
	private String mMessage;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	/**
	 * Used both as the preferences file name and as the key of the int read from it; that count
	 * decides whether the regid is reported.
	 */
	private static final String Count = "count2";

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		mMessage = message.getContent();
		// A topic takes precedence; the alias is recorded only when the topic is empty.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		Message msg = Message.obtain();
		msg.obj = message.toString();
		AppHairStyle.getHandler().sendMessage(msg);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {

		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();

		// When arguments is null, only the result code and reason are recorded before the handler
		// is notified.
		if (arguments != null) {
			if ("register".equals(command)) {
				if (arguments.size() == 1) {
					mRegId = arguments.get(0);
					if(!mRegId.equals("")){
	        		  //订阅主题
	        		  MiPushClient.subscribe(context, "最美发型", null);
	        		  //上报regid
	        		  SharedPreferences settings = context.getSharedPreferences(Count, Context.MODE_PRIVATE);
	        	      int count = settings.getInt(Count, 0);
	        	      // Only counts 2 and 3 report the id; 0 (the default when nothing is stored),
	        	      // 1 or 4 do not.
	        	      if(count==2||count==3){
	        	    	  postregid(mRegId, context);
	        	      }	
					}
	        		  // This subscribe sits outside the non-empty check, so it runs for every
	        		  // single-argument register result; with a non-empty id the topic is
	        		  // subscribed twice.
	        		  MiPushClient.subscribe(context, "最美发型", null);
	        		
				}
			} else if ("set-alias".equals(command) || "unset-alias".equals(command)) {
				if (arguments.size() == 1) {
					mAlias = arguments.get(0);
				}
			} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command) || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
				if (arguments.size() == 1) {
					mTopic = arguments.get(0);
				}
			} else if ("accept-time".equals(command)) {
				if (arguments.size() == 2) {
					mStartTime = arguments.get(0);
					mEndTime = arguments.get(1);
				}
			}
		}

		mResultCode = message.getResultCode();
		mReason = message.getReason();

		Message msg = Message.obtain();
		msg.obj = message.toString();
		AppHairStyle.getHandler().sendMessage(msg);
	}

	public void postregid(final String regid, final Context context) {
		new Thread() {
			public void run() {
				HttpPostUtil.postPush(
						("http://push.example/hairstyle/index.php?a=zuimei&b=public_zuimei_andriod_start&user_id="
								+ regid
								+ HttpUrl.appcookie1
								+ Utils.getInfo(context).getVersonname() + HttpUrl.appcookie2
								+ Utils.getInfo(context).getOid() + HttpUrl.appcookie3
								+Utils.getInfo(context).getOid()+HttpUrl.appcookie4+Utils.getUser_info(context).getUid())
								.replaceAll(" ", "%20"));
				super.run();
			}
		}.start();
		// The broadcast is sent at once on the calling thread without waiting for the POST thread,
		// so its receiver may run before the report finishes.
		Intent intent = new Intent("com.jalrivio.hairstyleMyReceive");
		Bundle bundle = new Bundle();
		bundle.putString("flag", "push");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public static class DemoHandler extends Handler {
		private Context context;

		public DemoHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

}
