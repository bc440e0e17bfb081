/*
 * Shows a web page in a WebView, with a back button and a loading spinner. The address comes from
 * the "url" extra and falls back to DEFAULT_URL when that extra is missing or empty. Links clicked
 * inside the page open in the same WebView instead of leaving the app.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.umeng.analytics.MobclickAgent;

// 广告及"更多"网页
public class MoreWeb extends Activity {
	// Setting opens this screen with no "url"; it then shows the partner page of the ad host.
	static final String DEFAULT_URL = "http://ads.example/jkjby/view/partner/more.html";
	private WebView web = null;
	ProgressBar loading;
	private TextView tv_title;
	private ImageView back;
	Context context = this;
	String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		PublicActivity.activityList.add(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// A null extra and an empty string are both treated as no address.
		if (url == null || url.equals("")) {
			url = DEFAULT_URL;
		}
		web = (WebView) findViewById(R.id.webView);
		tv_title = (TextView) findViewById(R.id.textView);
		back = (ImageView) findViewById(R.id.webview_back1);
		loading = (ProgressBar) findViewById(R.id.moreweb_progressBar);

		// Pages shown here may run JavaScript.
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The spinner shows at the start of every load, including links followed inside
				// the page, and hides in onPageFinished.
				loading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			// Loading the URL into this view and returning true keeps navigation in this screen,
			// so each followed link also triggers onPageStarted and onPageFinished.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		web.loadUrl(url);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back arrow closes the whole screen rather than stepping back through the
				// WebView's history.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(context);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
