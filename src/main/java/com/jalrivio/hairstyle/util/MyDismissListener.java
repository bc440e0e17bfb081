/*
 * A popup dismiss listener whose callback does nothing when the popup closes.
 */
package com.jalrivio.hairstyle.util;

import android.widget.PopupWindow;

public class MyDismissListener implements PopupWindow.OnDismissListener{

	@Override
	public void onDismiss() {
	}
}
