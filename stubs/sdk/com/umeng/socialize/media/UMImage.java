// Stand-in for the Umeng social SDK: an image to share; its settings are ignored, nothing is shared.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, String url) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}
}
