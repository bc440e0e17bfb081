/*
 * Creates the single DemoHandler that push messages are handed to when the process starts, and
 * exposes it through a static getter.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Application;

import com.jalrivio.hairstyle.service.XMMessageReceiver.DemoHandler;

/**
 * 应用入口：建好接收推送消息的 Handler。
 */
public class AppHairStyle extends Application {

	private static DemoHandler handler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is given the application context, not an activity, so it is not tied to any
		// one screen.
		handler = new DemoHandler(getApplicationContext());
	}

	/**
	 * The handler XMMessageReceiver hands each push message to; null before onCreate.
	 */
	public static DemoHandler getHandler() {
		return handler;
	}
}
