/*
 * Signs the user in with email and password on a background thread, then fetches that user's
 * profile and stores it locally. The worker thread reports back only through the handler, using
 * code 100 for success, 200 for rejected credentials and 300 for a network or parse failure. The
 * handler hides the progress bar for every code. Both a successful login and back() finish with
 * result code 100, so the caller tells them apart by the boolean extra "b".
 */
package com.jalrivio.hairstyle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.DataService;
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邮箱登录：成功后把资料存到本地，返回FirstActivity时带 "b"=true。
 */
@SuppressLint("HandlerLeak")
public class Login extends Activity {
	ImageView iv_back;
	EditText et_email, et_password;
	Button btn_login;
	ProgressBar probar;
	/**
	 * Both values are written on the UI thread before the worker thread starts, and login() only
	 * reads them, so the request uses the values from the click that started it.
	 */
	String email, password;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		PublicActivity.activityList.add(this);
		iv_back = (ImageView) findViewById(R.id.login_back);
		et_email = (EditText) findViewById(R.id.login_email);
		et_password = (EditText) findViewById(R.id.login_password);
		btn_login = (Button) findViewById(R.id.login_btn);
		probar = (ProgressBar) findViewById(R.id.login_probar);

		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The email is trimmed but the password is not, so spaces in a password are sent
				// exactly as typed.
				email = et_email.getText().toString().trim();
				password = et_password.getText().toString();
				// Returning here happens before the progress bar is shown, so no thread starts and
				// no request is made.
				if (email.equals("") || password.equals("")) {
					Toast.makeText(Login.this, "请输入邮箱和密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				probar.setVisibility(View.VISIBLE);
				new Thread() {
					public void run() {
						login();
					}
				}.start();
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	/** 登录，再按新的uid取资料存到本地 */
	private void login() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		try {
			// A "msg" other than "1" means rejected credentials and gives 200. A reply that is not
			// JSON, or that has no "msg", throws and ends in 300 instead.
			JSONObject json = new JSONObject(HttpPostUtil.uploadSubmit(HttpUrl.login, params));
			if (!json.getString("msg").equals("1")) {
				handler.sendEmptyMessage(200);
				return;
			}
			String uid = json.getString("uid");
			String oid = Utils.getInfo(mContext).getOid();
			// The profile URL carries the app version, the device oid (twice) and the uid from the
			// login reply. Spaces are replaced with %20 so the URL stays valid if any of these
			// parts contains one.
			String url = (HttpUrl.loaduserinfo + HttpUrl.appcookie1
					+ Utils.getInfo(mContext).getVersonname() + HttpUrl.appcookie2 + oid
					+ HttpUrl.appcookie3 + oid + HttpUrl.appcookie4 + uid).replaceAll(" ", "%20");
			User_info u = DataService.parseJsonUserInfoFromString(url, mContext);
			if (u == null) {
				handler.sendEmptyMessage(300);
				return;
			}
			// The uid comes from the login reply and every other field comes from the fetched
			// profile, except city. City is kept from the locally stored profile, so logging in
			// never changes it.
			Utils.setUser_info(getApplicationContext(), uid, u.getUsername(), u.getAvatar(),
					u.getBarber(), u.getFemale(), u.getShopaddress(), u.getTellphone(), u.getEmail(),
					u.getReg_time(), u.getUseraddr(), Utils.getUser_info(mContext).getCity(),
					u.getAttention_nums(), u.getFens_nums());
			// This is set only after the profile has been saved, so a failed profile fetch leaves
			// it as it was.
			Utils.setReg(mContext, 1);
			handler.sendEmptyMessage(100);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(300);
		}
	}

	/**
	 * The handler is created in a field initializer on the UI thread, so handleMessage runs on the
	 * main thread and can touch views that the worker thread must not.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			probar.setVisibility(View.GONE);
			switch (msg.what) {
			case 100:// 登录成功
				Intent intent = new Intent();
				intent.putExtra("b", true);
				// Result code 100 is also used by back(); only "b" shows whether the login
				// succeeded.
				setResult(100, intent);
				Login.this.finish();
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				break;
			case 200:// 邮箱或密码错误
				Toast.makeText(Login.this, "邮箱或密码错误！", Toast.LENGTH_SHORT).show();
				break;
			case 300:
				Toast.makeText(Login.this, "亲，请检查您的网络！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Closing through here always leaves the caller a result with "b"=false, instead of the
	 * default cancelled result.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("b", false);
		setResult(100, intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the back arrow, so the caller sees the same
		// result either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
