// Stand-in for the Xiaomi push SDK: a push message (content, topic, alias) as handed to PushMessageReceiver.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
	private final String content;
	private final String topic;
	private final String alias;

	public MiPushMessage(String content, String topic, String alias) {
		this.content = content;
		this.topic = topic;
		this.alias = alias;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public String toString() {
		return "content=" + content + ", topic=" + topic + ", alias=" + alias;
	}
}
