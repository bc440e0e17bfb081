// Stand-in for the Umeng social SDK: share settings are ignored, openShare does nothing, sign-in reports cancelled.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage media) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		// No sign-in service: the sign-in ends as if the user cancelled it.
		listener.onCancel(platform);
	}

	/** The share panel settings. */
	public static class Config {
		public void removePlatform(SHARE_MEDIA... platforms) {
		}

		public void setPlatformOrder(SHARE_MEDIA... platforms) {
		}

		public void supportWXPlatform(Context context, String appId, String url) {
		}

		public void supportWXCirclePlatform(Context context, String appId, String url) {
		}

		/** No sign-in is ever started, so no request code has a handler. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
