/*
 * Routes system and push broadcasts to MyReceiverService. Boot starts the service. Each time tick
 * scans the running services and starts it unless one of two named services is found. A push
 * registration result is parsed for app, channel and user ids, and the user id is saved through
 * Utils. Those ids and the stored oid are then posted to a backend on a new thread. The app's own
 * action forwards its extras to the service.
 */
package com.jalrivio.hairstyle.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalrivio.hairstyle.service.MyReceiverService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * TAG to Log
	 */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	String id;
	boolean isServiceRunning = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are compared one after another, and an action that matches none of them is
		// ignored.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Intent myintent = new Intent(context, MyReceiverService.class);
			context.startService(myintent);
		} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service, so the loop checks the full list.
			List serviceList = am.getRunningServices(Integer.MAX_VALUE);

			for (int i = 0; i < serviceList.size(); i++) {
				if ((((RunningServiceInfo) serviceList.get(i)).service
						.getClassName().equals(
								"com.baidu.android.pushservice.PushService"))
						|| ((RunningServiceInfo) serviceList.get(i)).service
								.getClassName().equals(
										"com.jalrivio.hairstyle.util.HairStyleService")) {
					isServiceRunning = true;
				}
			}
			if (!isServiceRunning) {
				Intent i = new Intent(context, MyReceiverService.class);
				context.startService(i);
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			// Push messages need no handling here
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// push registration result
			String content = new String(intent.getByteArrayExtra("content"));
			// The empty defaults mean a malformed response still sends a request, with empty id
			// parameters.
			String appid = "";
			String channelid = "";
			String userid = "";
			try {
				JSONObject json = new JSONObject(content);
				JSONObject response = json.getJSONObject("response_params");
				appid = response.getString("appid");
				channelid = response.getString("channel_id");
				userid = response.getString("user_id");
				// The user id is saved only when all three fields parse; a missing field jumps
				// straight to the catch.
				Utils.setUserid(context, userid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SharedPreferences sp = context.getSharedPreferences("info",
					Context.MODE_PRIVATE);
			// oid is empty when the info preferences have never stored it.
			id = sp.getString("oid", "");
			final String path = "http://backend.example/faxing/json_user.php?action=android_start&oid="
					+ id
					+ "&app_id="
					+ appid
					+ "&channel_id="
					+ channelid
					+ "&user_id=" + userid;
			// The request runs on its own thread because onReceive runs on the main thread and
			// must return quickly.
			new Thread() {
				@Override
				public void run() {
					HttpPostUtil.postPush(path);
					super.run();
				}
			}.start();

		} else if (intent.getAction().equals("com.jalrivio.hairstyleMyReceive")) {
			// 头像和资料交给MyReceiverService上传
			Intent myintent = new Intent(context, MyReceiverService.class);
			// All extras are copied, so the service gets whatever the sender put in the broadcast.
			myintent.putExtras(intent.getExtras());
			context.startService(myintent);
		}
	}
}
