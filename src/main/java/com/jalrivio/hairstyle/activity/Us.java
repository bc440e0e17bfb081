/*
 * Shows the about screen, picking one of two layouts from Utils.getView and showing the app's
 * version name. Both the back image and the hardware back key close it with the same slide-out
 * animation.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class Us extends Activity {
	ImageView back;
	TextView tv_versonname;
	SharedPreferences info;
	ImageView img;
	Context context=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int buju=Utils.getView(context);
		// A result of 0 selects us, any other value us2; both layouts must contain us_back and
		// tv_versonname, since initview looks them up.
		if(buju==0){
		setContentView(R.layout.us);
		}else {
			setContentView(R.layout.us2);
		}
		initview();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Us.this.finish();
				 Us.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
				
			}
		});
		


	}

	public void initview(){
		String verson =Utils.getInfo(context).getVersonname();
		back=(ImageView) findViewById(R.id.us_back);
		tv_versonname=(TextView) findViewById(R.id.tv_versonname);
		// For a version name of 2.1 the label reads "V  2.1", with two spaces.
		tv_versonname.setText("V"+"  "+verson);
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * 自定义屏蔽按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			 finish();
             overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Returning true consumes the key, so the default back handling does not finish the
			// activity a second time without the animation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
