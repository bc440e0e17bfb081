/*
 * Drives the Setting screen in Robolectric with the extras its caller sends, then checks what each
 * row leaves behind: the stored login flag and user record, the toast from the clear-cache dialog,
 * and the activities the rows start. Both tests open the screen through open(), which reads the
 * stored user, so any logIn must run before it.
 */
package com.jalrivio.hairstyle.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.entity.User_info;
import com.jalrivio.hairstyle.util.Utils;

public class SettingTest extends ServerTest {

	/** Started as About starts it. */
	private Setting open() {
		// The extras are filled from the stored user record, so they match whatever was stored
		// just before the screen opens.
		User_info u = Utils.getUser_info(ctx);
		Intent intent = new Intent(ctx, Setting.class).putExtra("flag", 1).putExtra("name", u.getUsername())
				.putExtra("tadd", u.getUseraddr()).putExtra("iconurl", u.getAvatar());
		// setup() runs create, start, resume and visible, so click listeners are attached when
		// open returns.
		return Robolectric.buildActivity(Setting.class, intent).setup().get();
	}

	@Test
	public void logoutForgetsTheUserKeepsTheCityAndOpensLogin() {
		logIn("1", "小美");
		Setting setting = open();
		setting.findViewById(R.id.setting_exit).performClick();

		// Logging out sets the registration flag back to 0 and empties the name, but the stored
		// city and address stay as they were.
		assertEquals(0, Utils.getReg(ctx));
		User_info u = Utils.getUser_info(ctx);
		assertEquals("", u.getUsername());
		assertEquals("广州", u.getCity());
		assertEquals("广东 广州", u.getUseraddr());
		assertEquals(FirstActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearCacheAboutUsAndMore() {
		Setting setting = open();
		assertEquals("1.0", ((TextView) setting.findViewById(R.id.setting_vercode)).getText().toString());

		setting.findViewById(R.id.setting_clear_img).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast is shown after the dialog's positive button runs, so the main looper is idled
		// before the toast text is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.guanzhu).performClick();
		Intent us = shadowOf(setting).getNextStartedActivity();
		assertEquals(Us.class.getName(), us.getComponent().getClassName());
		// The intent captured from Setting is replayed to build Us, so Us sees exactly the extras
		// Setting sent.
		Us page = Robolectric.buildActivity(Us.class, us).setup().get();
		assertEquals("V  1.0", ((TextView) page.findViewById(R.id.tv_versonname)).getText().toString());
		page.findViewById(R.id.us_back).performClick();
		assertTrue(page.isFinishing());

		setting.findViewById(R.id.setting_more).performClick();
		assertEquals(MoreWeb.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
