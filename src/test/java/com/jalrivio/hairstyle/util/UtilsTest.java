/*
 * Checks Utils' stored user profile and registration flag, its relative-time labels, and
 * PinyinUtils' letter conversions, on a Robolectric application context.
 */
package com.jalrivio.hairstyle.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.jalrivio.hairstyle.entity.User_info;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Robolectric builds a new application for each test, so the logged-out test sees no profile
	 * stored by another test.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void loggedOutProfileHasNoNullField() {
		// Before anything is stored, the registration flag is 0. The profile falls back to "0" for
		// uid and counts and to "" for text fields.
		assertEquals(0, Utils.getReg(ctx));
		User_info u = Utils.getUser_info(ctx);
		assertEquals("0", u.getUid());
		assertEquals("0", u.getAttention_nums());
		assertEquals("0", u.getFens_nums());
		assertEquals("", u.getAvatar());
		assertEquals("", u.getUseraddr());
		assertEquals("", u.getCity());
	}

	@Test
	public void storedProfileReadsBackWhole() {
		// Thirteen values in setUser_info's order: uid, name, avatar, barber, female, shop
		// address, phone, email, registration time, address, city, follow count, follower count.
		Utils.setUser_info(ctx, "7", "小美", "http://a/b.png", "1", "女", "shop",
				"138", "m@x.cn", "2014-01-01", "北京 朝阳", "北京", "3", "4");
		Utils.setReg(ctx, 1);
		User_info u = Utils.getUser_info(ctx);
		assertEquals(1, Utils.getReg(ctx));
		// Joining every getter shows each value lands in its own field, the space and the Chinese
		// text included.
		assertEquals("7|小美|http://a/b.png|1|女|shop|138|m@x.cn|2014-01-01|北京 朝阳|北京|3|4",
				u.getUid() + "|" + u.getUsername() + "|" + u.getAvatar() + "|" + u.getBarber()
				+ "|" + u.getFemale() + "|" + u.getShopaddress() + "|" + u.getTellphone()
				+ "|" + u.getEmail() + "|" + u.getReg_time() + "|" + u.getUseraddr()
				+ "|" + u.getCity() + "|" + u.getAttention_nums() + "|" + u.getFens_nums());
	}

	/**
	 * The time ms before now, in yyyy-MM-dd HH:mm:ss, the form getTime reads.
	 */
	private static String ago(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ms));
	}

	@Test
	public void getTimeBuckets() {
		// Under a minute still shows 1 minute.
		assertEquals("1分钟前", Utils.getTime(ago(10 * 1000)));
		// 5 min 20 s shows 5 minutes.
		assertEquals("5分钟前", Utils.getTime(ago(5 * 60 * 1000 + 20 * 1000)));
		// 2 h 10 min shows 3 hours, while 2 days and 1 hour below shows 2 days.
		assertEquals("3小时前", Utils.getTime(ago(2 * 3600 * 1000 + 10 * 60 * 1000)));
		assertEquals("2天前", Utils.getTime(ago(2 * 24 * 3600 * 1000L + 3600 * 1000)));
		// A text that is not a date gives "".
		assertEquals("", Utils.getTime("yesterday"));
	}

	@Test
	public void pinyinLettersAreUpperCase() {
		// getAlpha gives the upper-case initial of each character; only the first letter of
		// converterToFirstSpell is checked; getPingYin gives the full spelling in upper case.
		assertEquals("BJ", PinyinUtils.getAlpha("北京"));
		assertEquals("S", PinyinUtils.converterToFirstSpell("上海").substring(0, 1));
		assertEquals("BEIJING", PinyinUtils.getPingYin("北京"));
	}
}
