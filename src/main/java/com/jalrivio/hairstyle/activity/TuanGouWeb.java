/*
 * Shows a web page in an in-app WebView, using the "url" and "title" extras of the launching
 * Intent, with toolbar rows for back, forward, reload, share and close. Links the page opens are
 * loaded inside the same view and counted in backNum. Three seconds after creation a worker thread
 * posts to handlerSleep, which copies that count into firstNum, so pages reached before then are
 * never stepped back into. After each page finishes loading, a fixed script runs in it to remove
 * or rewrite some page elements, and sharing hands the title and URL to the social SDK's share
 * panel.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class TuanGouWeb extends Activity {

	/**
	 * Toolbar rows that act as the back, forward, reload, exit and share buttons.
	 */
	RelativeLayout left, right, refresh, exit, share;
	private TextView tv_title;
	private WebView web = null;
	String url,title;
	ProgressBar loading;
	Context context=this;
	/**
	 * How many steps the view has moved forward through its history: each followed link and each
	 * forward step raises it, each back step lowers it, and a reload leaves it unchanged.
	 */
	private int backNum = 0;
	/**
	 * The lowest value that backNum may be stepped back to; it stays 0 until handlerSleep copies
	 * backNum into it.
	 */
	private int firstNum = 0;
	private ImageView back;
	private String js_value=null;
	
    private UMSocialService mController;
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuangouweb);
        PublicActivity.activityList.add(this);
        // Share service from the social SDK, fetched once here and configured again on every share
        // click.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", 	RequestType.SOCIAL);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		// The statements run in order as one script, so any statement that throws skips the rest;
		// together they remove the smartAd and tm-banner elements, clear smartBanner, strip a
		// fixed set of phrases from document.title and the first .d-info element, and replace the
		// contents of J_NoArea.
		js_value="var removead=document.getElementById('smartAd');removead.parentNode.removeChild(removead);document.getElementById('smartBanner').innerHTML='';document.title=document.title.replace(/折800|【天天特价】|一家网/g,'');var tb_title1=document.querySelector(\".d-info\").innerHTML;document.querySelector(\".d-info\").innerHTML=tb_title1.replace(/折800|【天天特价】|一家网/g,'');document.getElementById('J_NoArea').innerHTML='<span>宝贝已抢光</span>';var removetm=document.getElementById('tm-banner');removetm.parentNode.removeChild(removetm);";	
	tv_title = (TextView) findViewById(R.id.textView);
		// Titles of 12 or more characters show their first 12 followed by an ellipsis, so a
		// 15-character title shows 12, and a title of exactly 12 also gains the ellipsis.
		if (title.length() >= 12) {
			tv_title.setText(title.substring(0, 12)+"…");
		} else {
			tv_title.setText(title);
		}
		web = (WebView) findViewById(R.id.webView);
		back = (ImageView) findViewById(R.id.webview_back);
		
		loading = (ProgressBar) findViewById(R.id.web_progressBar);
		left = (RelativeLayout) findViewById(R.id.left);
		right = (RelativeLayout) findViewById(R.id.right);
		refresh = (RelativeLayout) findViewById(R.id.refresh);
		exit = (RelativeLayout) findViewById(R.id.exit);
		share = (RelativeLayout) findViewById(R.id.share);
		web.getSettings().setJavaScriptEnabled(true);
		web.setDrawingCacheEnabled(true);
	
		// Any exception from loadUrl is swallowed, so the screen still opens with whatever the
		// view shows.
		try {
			web.loadUrl(url);
		} catch (Exception e) {
		}
		
		// 3秒后把当前页数记为起点，之前的跳转不再回退
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep( 3000 );
					handlerSleep.sendMessage(handlerSleep.obtainMessage( 100,  0x01));
				} catch ( Exception e ) {}
			}
		} ).start();
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				// Runs after every finished load, including reloads and back or forward steps, so
				// each page gets the script once it has loaded.
				web.loadUrl("javascript:"+js_value);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A URL containing "tel:" anywhere is neither loaded nor counted, and because
					// true is returned either way the view never handles it itself, so such links
					// do nothing.
					if (url.indexOf("tel:") < 0) {
						backNum = backNum + 1;
						view.loadUrl(url);
					}
					return true;
			}
		});
	    web.setDownloadListener(new DownloadListener() {
		    @Override
	        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	             // Downloads are passed to whatever app handles ACTION_VIEW for that URL, if one does.
	             Uri uri = Uri.parse(url);
	             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	             if (intent.resolveActivity(getPackageManager()) != null)
	             	startActivity(intent);
	       }});
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: one link taken after the three-second mark makes backNum 1 while
				// firstNum is 0, so the first press goes back and returns backNum to 0, and the
				// next press closes the screen.
				if (firstNum < backNum) {
					web.goBack();
					backNum = backNum - 1;
					
				} else {
					// finish() does not return early, so the toast is still shown while the
					// activity closes.
					finish();
					Toast.makeText(TuanGouWeb.this, "不能再往后了！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called right after finish() so that the closing animation uses these slide
				// resources; the back image does the same.
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logs an analytics event, then refreshes the share text before the panel opens,
				// so it always carries the current title and URL.
				MobclickAgent.onEvent(context, "Buy-Share", "团购-分享");
				addWXPlatform();
				mController.getConfig().removePlatform( SHARE_MEDIA.EMAIL);
				// Email is dropped from the panel, and the four listed platforms are placed first,
				// in this order.
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);
				mController.openShare(TuanGouWeb.this, false);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Forward steps raise backNum so that the left button can step back over them
				// again.
				if (web.canGoForward()) {
					web.goForward();
					backNum = backNum + 1;
				} else {
					Toast.makeText(TuanGouWeb.this, "不能再往前了！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 刷新点击事件
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				web.reload();
			}
		});

		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		
		
	}

	/**
	 * Created in a field initializer while the activity is being constructed, so it is bound to
	 * the main thread's looper and handleMessage runs there, alongside the click handlers that
	 * also change the counters.
	 */
	Handler handlerSleep = new Handler() {
		// 接受消息
		@Override
		public void handleMessage(Message msg) {
			// The message's what and obj are never read. Example: if redirects in the first three
			// seconds took backNum to 2, firstNum becomes 2, and the left button closes the screen
			// instead of stepping back into those pages.
			firstNum = backNum;
		}
	};

	private void addWXPlatform() {
		// The title and URL follow a fixed prefix and are joined with no separator between them.
		mController.setShareContent("来自最美发型：" + title+url);
	}
	
	
	
	


	@Override
	public void onResume( )
	{
		super.onResume( );
	}

	@Override
	public void onPause( )
	{
		super.onPause( );
	}

	
}
