/*
 * Shows one item's detail page in a WebView, taking url and title from the launching Intent, where
 * ZhuanTi puts both. After each page finishes loading, a script removes some page elements and
 * rewrites title text. Links stay in the same WebView except tel: ones, and downloads are handed
 * to another app. The share button configures the Umeng social service with the title and URL,
 * then opens its share panel. The activity adds itself to PublicActivity.activityList so that the
 * app-wide exit can finish it.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

// 专题中网页
public class ZhuanTiWeb extends Activity {
	private WebView web = null;
	/**
	 * Script run after every finished page; it removes elements by id and strips matched words
	 * from the document title and the .d-info text.
	 */
	private String js_value = null;
	ProgressBar loading;
	private TextView tv_title;
	Context context = this;
	String url;
	String title;
	private ImageView share;
	private UMSocialService mController;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuantiweb);
		// Registered so that the exit paths in ZhuanTi can finish this activity too.
		PublicActivity.activityList.add(this);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);
		
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		web = (WebView) findViewById(R.id.zhuanti_webView);
		tv_title = (TextView)findViewById(R.id.zhuanti_textView);
		share = (ImageView) findViewById(R.id.webview_zhuanti_back); //分享
		loading = (ProgressBar) findViewById(R.id.zhuanti_web_progressBar);
		// Titles of 12 or more characters are cut to 12 plus an ellipsis; a 15-character title
		// shows its first 12 characters followed by "…", and a title of exactly 12 characters also
		// gets the ellipsis.
		if(title.length() >= 12){
			tv_title.setText(title.substring(0, 12) + "…");
		}else {
			tv_title.setText(title);
		}
		
		
		 //js代码
        js_value = "var removead=document.getElementById('smartAd');"+
        		"removead.parentNode.removeChild(removead);"+
        		"document.getElementById('smartBanner').innerHTML='';"+
        		
        		"document.title=document.title.replace(/折800|【天天特价】|一家网/g,'');"+
        		"var tb_title1=document.querySelector(\".d-info\").innerHTML;"+
        		"document.querySelector(\".d-info\").innerHTML=tb_title1.replace(/折800|【天天特价】|一家网/g,'');"+
        		
        		"document.getElementById('J_NoArea').innerHTML='<span>宝贝已抢光</span>';"+
        		
        		"var removetm=document.getElementById('tm-banner');"+
        		"removetm.parentNode.removeChild(removetm);";

        
		// JavaScript must be on for the script injected in onPageFinished to run.
		web.getSettings().setJavaScriptEnabled(true);
		web.setDrawingCacheEnabled(true);
		try{
			web.loadUrl(url);
		}catch(Exception ex){
			
		}
		
		web.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				// Injected through a javascript: URL after every page load, including pages
				// reached by following links.
				web.loadUrl("javascript:"+js_value);
			}
			
			 @Override  
	         public void onPageStarted(WebView view, String url, Bitmap favicon) {  
				loading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
	         }  
	        
			// Always returns true, so the WebView never navigates on its own: URLs without "tel:"
			// are loaded here explicitly, and URLs containing it are dropped.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//若url中包含，说明拨打tel电话
				int i = url.indexOf("tel:");
				if( i < 0 ){
					view.loadUrl(url);
				}
				return true;
				
			}
		});
		
		web.setDownloadListener(new DownloadListener(){
 
			// Download links are opened with an ACTION_VIEW intent, leaving the download to
			// whichever app handles the URI.
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
			}
 
		});
		
		// 分享功能
		share.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The share text and WeChat platforms are set up on each click, using the current
				// title and url.
				addWXPlatform();
				// 去掉邮箱支持
				mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL);
				// Email is removed and the remaining platforms are ordered before the panel opens.
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);
				// 调出分享窗口
				mController.openShare(ZhuanTiWeb.this, false);
				
			}
		});
	    
	}
	
	//添加互动分享
	private void addWXPlatform() {
		// This app id is passed to both WeChat registrations below.
		String appId = "YOUR_WECHAT_APP_ID"; 
		// 设置分享内容
		mController.setShareContent("来自最美发型：" + title + url);
		// 支持微信朋友圈
		mController.getConfig().supportWXCirclePlatform(this, appId, url);
		// 支持微信客户端分享
		mController.getConfig().supportWXPlatform(this, appId, url);
	}
    
	
	/**
	 * Only calls through to the superclass; this activity does no Umeng session tracking.
	 */
	public void onResume() {
        super.onResume();
    
    }
    public void onPause() {
        super.onPause();
      
    } 
}
