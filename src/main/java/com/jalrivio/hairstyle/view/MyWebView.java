/*
 * A WebView subclass in which every constructor runs WebViewSet. That method fills the parent,
 * enables JavaScript, DOM storage, app cache and geolocation, and sets a wide viewport in overview
 * mode. onTouchEvent then regains focus on press or release before the normal touch handling runs.
 */
package com.jalrivio.hairstyle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * 封装的WebView类
 */
@SuppressLint("SetJavaScriptEnabled") public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		WebViewSet();
	}

	/**
	 * Only this constructor also asks for focus at creation; the other two leave focus until the
	 * first touch.
	 */
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WebViewSet();
		requestFocus(View.FOCUS_DOWN);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebViewSet();
	}

	@SuppressLint("SdCardPath") private void WebViewSet() {
		this.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.setScrollbarFadingEnabled(true);
		WebSettings mWebSettings = this.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setGeolocationEnabled(true);
		String dir = "/data/data/hz/databases/";//地理位置数据库存放在/data/data/hz/databases/中
		mWebSettings.setGeolocationDatabasePath(dir);
		mWebSettings.setJavaScriptEnabled(true);//WebView是否支持JS
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);//WebView是否支持缩放
		mWebSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新排版
		mWebSettings.setUseWideViewPort(true);//扩大比例缩放
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setDomStorageEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			// Focus is requested only when missing, and the event always goes on to the WebView
			// afterwards, so scrolling and clicks keep working.
			if (!hasFocus()) {
				requestFocus();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
