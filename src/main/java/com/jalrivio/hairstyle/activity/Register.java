/*
 * Creates an account from an email and a password typed twice, on a background thread that reports
 * to the handler with 100 for created, 200 for rejected and 300 for a network or parse failure. On
 * success it stores a mostly empty profile under the new uid and opens InfoSetting with request
 * code 1. When InfoSetting returns, this screen closes with "b"=true; backing out instead closes
 * with "b"=false.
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
import com.jalrivio.hairstyle.util.HttpPostUtil;
import com.jalrivio.hairstyle.util.HttpUrl;
import com.jalrivio.hairstyle.util.PublicActivity;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邮箱注册：成功后存下新的uid，打开InfoSetting填昵称、性别和头像，回来后返回FirstActivity "b"=true。
 */
@SuppressLint("HandlerLeak")
public class Register extends Activity {
	ImageView iv_back;
	EditText et_email, et_password, et_confirm;
	Button btn_reg;
	ProgressBar probar;
	String email, password;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		PublicActivity.activityList.add(this);
		iv_back = (ImageView) findViewById(R.id.register_back);
		et_email = (EditText) findViewById(R.id.register_email);
		et_password = (EditText) findViewById(R.id.register_password);
		et_confirm = (EditText) findViewById(R.id.register_confirm);
		btn_reg = (Button) findViewById(R.id.register_btn);
		probar = (ProgressBar) findViewById(R.id.register_probar);

		btn_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				email = et_email.getText().toString().trim();
				// The password is not trimmed and must match the confirmation field exactly.
				password = et_password.getText().toString();
				// Empty fields are checked before the match, so one toast at most is shown, and
				// nothing is sent unless both checks pass.
				if (email.equals("") || password.equals("")) {
					Toast.makeText(Register.this, "请输入邮箱和密码！", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(et_confirm.getText().toString())) {
					Toast.makeText(Register.this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				} else {
					probar.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							register();
						}
					}.start();
				}
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back(false);
			}
		});
	}

	private void register() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		try {
			JSONObject json = new JSONObject(HttpPostUtil.uploadSubmit(HttpUrl.regiseter, params));
			// Any "msg" other than "1" is reported as an already registered email. A missing field
			// or a body that is not JSON throws and gives 300.
			if (!json.getString("msg").equals("1")) {
				handler.sendEmptyMessage(200);
				return;
			}
			// The new profile gets the uid from the reply and the entered email, "0" for barber,
			// sex and both counts, and empty strings elsewhere. Region and city are carried over
			// from whatever profile was stored before.
			Utils.setUser_info(getApplicationContext(), json.getString("uid"), "", "", "0", "0",
					"", "", email, "", Utils.getUser_info(mContext).getUseraddr(),
					Utils.getUser_info(mContext).getCity(), "0", "0");
			Utils.setReg(mContext, 1);
			handler.sendEmptyMessage(100);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(300);
		}
	}

	/**
	 * Created on the UI thread, so it can hide the progress bar and start activities safely from
	 * worker results.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			probar.setVisibility(View.GONE);
			switch (msg.what) {
			case 100:// 注册成功，填写资料
				// Request code 1 is the one onActivityResult waits for before closing this screen.
				startActivityForResult(new Intent(Register.this, InfoSetting.class), 1);
				break;
			case 200:// 邮箱已被注册
				Toast.makeText(Register.this, "该邮箱已被注册！", Toast.LENGTH_SHORT).show();
				break;
			case 300:
				Toast.makeText(Register.this, "亲，请检查您的网络！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from InfoSetting, including a cancel, closes with "b"=true because the
		// account already exists by then.
		if (requestCode == 1) {
			back(true);
		}
	}

	/**
	 * Both outcomes use result code 100, so the caller tells them apart only by "b".
	 */
	private void back(boolean b) {
		Intent intent = new Intent();
		intent.putExtra("b", b);
		setResult(100, intent);
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
