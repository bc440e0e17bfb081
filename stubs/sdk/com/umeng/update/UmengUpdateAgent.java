// Stand-in for the Umeng update SDK: a check answers "no update" (status 1) to the listener, posted to the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static boolean checking;

	public static void update(Context context) {
		// A check already under way is not started twice. The answer comes later, as a real check
		// would, so a listener set after this call still hears it.
		if (checking) {
			return;
		}
		checking = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				checking = false;
				if (listener != null) {
					listener.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
