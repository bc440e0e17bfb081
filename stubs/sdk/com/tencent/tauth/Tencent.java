// Stand-in for the Tencent QQ open SDK: no session is ever valid, and a sign-in reports cancelled to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public String getOpenId() {
		return null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		// No sign-in service: the sign-in ends as if the user cancelled it.
		listener.onCancel();
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}

	public void logout(Context context) {
	}

	/** With no session there is nothing to ask for, so no request is made. */
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
