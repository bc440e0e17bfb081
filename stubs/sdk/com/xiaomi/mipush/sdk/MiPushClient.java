// Stand-in for the Xiaomi push SDK: there is no push service, so nothing is registered or subscribed.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	public static void subscribe(Context context, String topic, String category) {
	}
}
