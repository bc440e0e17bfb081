/*
 * Presents a sign-in screen offering QQ and Sina Weibo sign-in, email login or registration, and a
 * skip option; every exit sets result code 100 and finishes with a slide animation. Third-party
 * sign-in fetches the profile from the provider, then posts the provider's openid to the app's
 * login URL. When the reply's msg is not "0", it stores the returned uid and profile through
 * Utils.setUser_info, sets the reg flag to 1 and broadcasts the avatar path. The QQ path chains
 * login, a profile request and showResult, which share the profile through activity fields.
 * onResume closes the screen once the reg flag is 1.
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.FileDataCache;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The provider callbacks fill in the profile fields below, and both sign-in paths later read them
 * to build the stored user record.
 */
@SuppressLint("HandlerLeak")
public class FirstActivity extends Activity {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	Button btn_qq, btn_sina;
	TextView tv_login, tv_reg, tv_ignore;
	TextView mTvAuthSina;
	private Tencent mTencent;
	/**
	 * Fields not filled in by a provider keep these defaults and are passed unchanged to
	 * Utils.setUser_info.
	 */
	String username, female, avatar, Email = "", id, uid = "0", useraddr = "",
			lastupdate = "", barber = "否", shopaddress = "", tellphone = "",
			reg_time = "", attention_nums ="0", fens_nums ="0";
	User_info u;
	private final static String SCOPE = "get_simple_userinfo";
	/**
	 * Static, so a later QQ click replaces the handler for every instance; showResult posts all of
	 * its work through it.
	 */
	private static Handler mHandler;
	AppHairStyle app = (AppHairStyle) getApplication();
	ProgressBar probar;
	String oid, versonname, openid, city;
	File avatarFile;
	int Code, flag, reg;
	private Context mContext = this;
	int count;
	UMSocialService mController;// 友盟分享

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlogin);
		PublicActivity.activityList.add(this);
		// initview runs before the listeners are attached, so the buttons and mController are
		// already set when they are used.
		initview();

		// 腾讯登录
		btn_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				probar.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(mContext, "QQ Register", "QQ注册");// 友盟点击事件：qq注册
				MobclickAgent.onEvent(mContext, "qq", "qq登录");// 统计qq登录
				Context context = mContext.getApplicationContext();
				// A new SDK instance is created on each click and kept in mTencent;
				// onActivityResult forwards results only once this is set.
				mTencent = Tencent.createInstance(APP_ID, context);
				// Created inside a click handler, so it is bound to the main thread; showResult
				// depends on it, so the QQ path must start here.
				mHandler = new Handler();
				onClickLogin();
			}
		});

		// 新浪微博登录
		btn_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				probar.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(mContext, "Sina Register", "新浪注册");// 友盟点击事件
				MobclickAgent.onEvent(mContext, "sina", "新浪登录");// 统计新浪微博登录
				probar.setVisibility(View.VISIBLE);
				mController.doOauthVerify(FirstActivity.this, SHARE_MEDIA.SINA,
						new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {

							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {

								// The uid and access_secret from the OAuth bundle identify the
								// user and authorize the profile request.
								String url = "https://api.weibo.com/2/users/show.json?&uid="
										+ value.getString("uid")
										+ "&access_token="
										+ value.getString("access_secret");
								String userjson = HttpPostUtil.postUid(url);
								// An empty reply is treated as a failed authorization.
								if (!userjson.equals("")) {
									try {
										JSONObject user = new JSONObject(
												userjson);
										username = user.getString("name");
										female = user.getString("gender");
										// Gender "f" maps to "0" and anything else to "1", the
										// same encoding the QQ path uses for "女".
										if (female.equals("f")) {
											female = "0";
										} else {
											female = "1";
										}
										avatar = user.getString("avatar_large");
										openid = value.getString("uid");
										oid = Utils.getInfo(mContext).getOid();
										versonname = Utils.getInfo(mContext).getVersonname();
										// The version name and oid from Utils.getInfo are spliced
										// between the HttpUrl pieces to form the app's login URL.
										String urllogin = HttpUrl.getUid
												+ HttpUrl.info1 + versonname
												+ HttpUrl.info2 + oid
												+ HttpUrl.info5;
										String res = HttpPostUtil.postlogin(
												urllogin, openid);
										JSONObject json = new JSONObject(res);
										String msg = json.getString("msg");
										// When the server answers msg "0", nothing further happens
										// and the screen stays open.
										if (!msg.equals("0")) {
											uid = json.getString("uid");
											Intent intent = new Intent(
													"com.jalrivio.hairstyleMyReceive");
											Bundle bundle = new Bundle();
											// The Weibo broadcast also carries the access token;
											// the QQ broadcast uses flag "first" and sends no
											// token.
											bundle.putString("flag", "sina");
											bundle.putString("path", avatar);// 设置要传值的变量
											bundle.putString("token", value
													.getString("access_secret"));
											intent.putExtras(bundle);
											FirstActivity.this
													.sendBroadcast(intent);

											Utils.setUser_info(
													getApplicationContext(),
													uid, username, avatar, "0",
													female, "", "", Email, "",
													useraddr, city, "0", "0"); // 登录信息放到本地
											// Setting reg to 1 makes onResume close this screen at
											// once on any later visit.
											Utils.setReg(mContext, 1);
											probar.setVisibility(View.VISIBLE);
											Intent result = new Intent();
											setResult(100, result);
											FirstActivity.this.finish();
											FirstActivity.this
													.overridePendingTransition(
															R.anim.slide_up_in,
															R.anim.slide_down_out);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									probar.setVisibility(View.GONE);
									Toast.makeText(FirstActivity.this, "授权失败",
											Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								Toast.makeText(FirstActivity.this, "授权取消",
										Toast.LENGTH_SHORT).show();
								probar.setVisibility(View.GONE);
							}
						});
			}
		});

		// 登录
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "E-mail Register", "邮箱注册");// 友盟点击事件：email注册
				MobclickAgent.onEvent(mContext, "email", "email登录");// 统计email登录
				Intent intent = new Intent(FirstActivity.this, Login.class);
				// Request code 100 is picked up by onActivityResult, which reads the boolean extra
				// "b" from the reply.
				startActivityForResult(intent, 100);
			}
		});

		// 注册
		tv_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "E-mail Landed", "邮箱登陆");// 友盟点击事件：email登录
				MobclickAgent.onEvent(mContext, "zhuce", "邮箱注册");// 统计email注册
				Intent intent = new Intent(FirstActivity.this, Register.class);
				startActivityForResult(intent, 100);
			}
		});

		// 忽略
		tv_ignore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "Skip", "跳过");// 友盟点击事件：跳过
				MobclickAgent.onEvent(mContext, "skip", "跳过");// 统计跳过
				Intent intent = new Intent();
				// Skipping closes the screen with the same result code but stores no user info and
				// leaves reg unchanged.
				setResult(100, intent);
				FirstActivity.this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		});

	}

	/** 初始化控件 */
	public void initview() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		btn_qq = (Button) findViewById(R.id.iv_qq);
		btn_sina = (Button) findViewById(R.id.iv_sina);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_ignore = (TextView) findViewById(R.id.tv_ignore);
		probar = (ProgressBar) findViewById(R.id.first_probar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a Login or Register reply whose extra "b" is true closes this screen; false or a
		// missing extra leaves it open.
		if (requestCode == 100) {
			Boolean loggedIn = data.getBooleanExtra("b", false);
			if (loggedIn) {
				probar.setVisibility(View.GONE);
				Intent intent = new Intent();
				setResult(100, intent);
				this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		}

		// Hands the result to the Tencent SDK so the login listener fires; skipped when no QQ
		// login was started.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
			mTencent.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		// Checked on every resume, so returning here after any sign-in has set reg to 1 closes the
		// screen.
		reg = Utils.getReg(mContext);
		if (reg == 1) {
			Intent result = new Intent();
			setResult(100, result);
			this.finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	private void onClickLogin() {
		// With a valid session, a click logs out instead; the next click then starts a fresh
		// login.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
				}
			};

			// On success BaseUiListener.onComplete saves the openid and then requests the profile.
			mTencent.login(this, SCOPE, listener);
		} else {
			mTencent.logout(this);
		}
	}

	private boolean ready() {
		// Both a valid session and a known openid are needed; otherwise a toast is shown and no
		// request is made.
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!ready)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}

	private void onClickUserInfo() {
		if (ready()) {
			// needReAuth is false, so the ret 100030 branch in BaseApiListener never re-authorizes
			// for this call.
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", new BaseApiListener(
							"get_simple_userinfo", false), null);
		}
	}

	/**
	 * Every outcome goes to showResult with a label; only onComplete passes JSON text, so error
	 * messages fail to parse there and produce the failure toast.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(final JSONObject response, Object state) {
			showResult("IRequestListener.onComplete:", response.toString());
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				// On ret 100030 with re-auth enabled, reAuth is posted to the UI thread because it
				// opens login UI.
				if (response.getInt("ret") == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								mTencent.reAuth(FirstActivity.this, mScope,
										new BaseUiListener());
							}
						};
						FirstActivity.this.runOnUiThread(r);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onIOException(final IOException e, Object state) {
			showResult("IRequestListener.onIOException:", e.getMessage());
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				Object state) {
			showResult("IRequestListener.onMalformedURLException", e.toString());
		}

		@Override
		public void onJSONException(final JSONException e, Object state) {
			showResult("IRequestListener.onJSONException:", e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object arg1) {
			showResult("IRequestListener.onConnectTimeoutException:",
					e.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object arg1) {
			showResult("IRequestListener.SocketTimeoutException:",
					e.getMessage());
		}

		@Override
		public void onUnknowException(Exception e, Object arg1) {
			showResult("IRequestListener.onUnknowException:", e.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object arg1) {
			showResult("IRequestListener.HttpStatusException:",
					e.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object arg1) {
			showResult("IRequestListener.onNetworkUnavailableException:",
					e.getMessage());
		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			try {
				// If openid is missing, the trace is printed, openid keeps its earlier value and
				// the flow still continues.
				openid = response.getString("openid");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The profile request is made after openid is stored, because the later server login
			// posts that openid.
			onClickUserInfo();
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// This text is not JSON, so showResult ends in its catch block and shows "授权失败".
			showResult("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "");
		}

	}

	/**
	 * Parses msg as a QQ profile on mHandler's thread; a null msg does nothing. For example,
	 * onCancel passes "", new JSONObject("") throws, and the catch shows "授权取消" because base is
	 * "onCancel".
	 */
	private void showResult(final String base, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject obj;
				try {
					if (msg != null) {
						obj = new JSONObject(msg);
						username = obj.getString("nickname");
						female = obj.getString("gender");
						avatar = obj.getString("figureurl_qq_2");
						oid = Utils.getInfo(mContext).getOid();
						versonname = Utils.getInfo(mContext).getVersonname();
						// "女" maps to "0" and every other value to "1", matching the Weibo
						// encoding.
						if (female.equals("女")) {
							female = "0";
						} else {
							female = "1";
						}

						FileDataCache f = new FileDataCache(mContext);
						// The server login goes ahead only when FileDataCache returns a file for
						// the avatar URL; a null result ends the flow silently.
						avatarFile = f.getFile(avatar);
						if (avatarFile != null) {
							// The login POST runs on a new thread rather than on the handler's
							// thread.
							new Thread() {
								@Override
								public void run() {
									try {
										String urllogin = HttpUrl.getUid
												+ HttpUrl.info1 + versonname
												+ HttpUrl.info2 + oid
												+ HttpUrl.info5;
										// Spaces are URL-encoded, so a version name such as "1.0
										// beta" is sent as "1.0%20beta".
										urllogin = urllogin.replaceAll(" ",
												"%20");
										String res = HttpPostUtil.postlogin(
												urllogin, openid);
										JSONObject json = new JSONObject(res);
										String msg = json.getString("msg");
										if (!msg.equals("0")) {
											uid = json.getString("uid");
											Intent intent = new Intent(
													"com.jalrivio.hairstyleMyReceive");
											Bundle bundle = new Bundle();
											bundle.putString("flag", "first");
											bundle.putString("path", avatar);// 设置要传值的变量
											intent.putExtras(bundle);
											FirstActivity.this
													.sendBroadcast(intent);

											Utils.setUser_info(
													getApplicationContext(),
													uid, username, avatar, "0",
													female, "", "", Email, "",
													useraddr, city, "0", "0"); // 登录信息放到本地
											Utils.setReg(mContext, 1);
											probar.setVisibility(View.VISIBLE);
											Intent result = new Intent();
											// The caller gets result 100 with "b" false.
											result.putExtra("b", false);
											setResult(100, result);
											FirstActivity.this.finish();
											FirstActivity.this
													.overridePendingTransition(
															R.anim.slide_up_in,
															R.anim.slide_down_out);
										}
									} catch (Exception e) {
										// Any failure, whether network or JSON, is only logged;
										// the progress bar stays as it was.
										e.printStackTrace();
									}
								}
							}.start();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A cancel, an error or a failed request brings plain text, not the profile.
					probar.setVisibility(View.GONE);
					Toast.makeText(FirstActivity.this, base.equals("onCancel") ? "授权取消" : "授权失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	// 设置返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; it closes the screen only when flag is 1, and other
		// keys go to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			if (flag == 1) {
				Intent back = new Intent();
				setResult(100, back);
				this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
