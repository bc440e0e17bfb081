// Stand-in for the Xiaomi push SDK: the push service, an empty Service that connects to nothing.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
