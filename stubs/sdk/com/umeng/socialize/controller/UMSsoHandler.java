// Stand-in for the Umeng social SDK: a sign-in handler that takes an activity result (the stand-in never hands one out).
package com.umeng.socialize.controller;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
