package com.jalrivio.hairstyle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.ServerTest;
import com.jalrivio.hairstyle.util.Utils;

/** The me tab: the stored profile and the buttons to the screens behind it. */
public class AboutProfileTest extends ServerTest {

	private Intent click(About about, int id) {
		about.findViewById(id).performClick();
		return shadowOf(about).getNextStartedActivity();
	}

	@Test
	public void showsStoredProfileAndOpensItsScreens() {
		Utils.setUser_info(ctx, "1", "小美爱美发的每一天", "", "0", "0", "", "", "mei@example.com", "", "广东 广州", "广州", "2", "3");
		Utils.setReg(ctx, 1);
		About about = Robolectric.buildActivity(About.class).setup().get();

		assertEquals("小美爱美发的每一…", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		assertEquals("广州", ((TextView) about.findViewById(R.id.about_add)).getText().toString());
		assertEquals("2", ((TextView) about.findViewById(R.id.about_attenntion)).getText().toString());
		assertEquals("3", ((TextView) about.findViewById(R.id.about_fans)).getText().toString());

		Intent i = click(about, R.id.about_line_attention);
		assertEquals(MyAttention.class.getName(), i.getComponent().getClassName());
		assertEquals(20, i.getIntExtra("flag", 0));
		assertEquals("1", i.getStringExtra("uid"));
		i = click(about, R.id.about_line_fans);
		assertEquals(Myfens.class.getName(), i.getComponent().getClassName());
		assertEquals(30, i.getIntExtra("flag", 0));
		assertEquals(MyCollect.class.getName(), click(about, R.id.about_coll).getComponent().getClassName());
		assertEquals(MyMessage.class.getName(), click(about, R.id.about_message).getComponent().getClassName());
		assertEquals(MyShare.class.getName(), click(about, R.id.about_share).getComponent().getClassName());
		i = click(about, R.id.about_setting);
		assertEquals(Setting.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("flag", 0));
	}

	@Test
	public void loggedOutShowsAnonymousAndSendsEveryButtonToLogin() {
		About about = Robolectric.buildActivity(About.class).setup().get();

		assertEquals("匿名", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		assertEquals("来自火星", ((TextView) about.findViewById(R.id.about_add)).getText().toString());
		for (int id : new int[] { R.id.about_line_attention, R.id.about_line_fans, R.id.about_coll,
				R.id.about_message, R.id.about_share }) {
			assertEquals(FirstActivity.class.getName(), click(about, id).getComponent().getClassName());
		}
	}
}
