package com.jalrivio.hairstyle.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.jalrivio.hairstyle.entity.Info;
import com.jalrivio.hairstyle.entity.User_info;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 本地保存的登录状态、个人资料和设备信息，以及几个小工具。
 */
@SuppressLint("SimpleDateFormat")
public class Utils {

	/**
	 * The own profile, the login flag, the avatar path, the skin and QQ.
	 */
	private static final String USER = "user_info";
	/**
	 * The device id under "oid", which PushMessageReceiver reads back.
	 */
	private static final String INFO = "info";

	private static SharedPreferences getUser(Context context) {
		return context.getSharedPreferences(USER, Context.MODE_PRIVATE);
	}

	/**
	 * 1 when logged in, 0 when not.
	 */
	public static int getReg(Context context) {
		return getUser(context).getInt("reg", 0);
	}

	public static void setReg(Context context, int reg) {
		getUser(context).edit().putInt("reg", reg).commit();
	}

	/**
	 * Stores the own profile. A null value is stored as nothing, so it reads back as the default.
	 */
	public static void setUser_info(Context context, String uid,
			String username, String avatar, String barber, String female,
			String shopaddress, String tellphone, String Email,
			String reg_time, String useraddr, String city,
			String attention_nums, String fens_nums) {
		getUser(context).edit().putString("uid", uid)
				.putString("username", username).putString("avatar", avatar)
				.putString("barber", barber).putString("female", female)
				.putString("shopaddress", shopaddress)
				.putString("tellphone", tellphone).putString("Email", Email)
				.putString("reg_time", reg_time)
				.putString("useraddr", useraddr).putString("city", city)
				.putString("attention_nums", attention_nums)
				.putString("fens_nums", fens_nums).commit();
	}

	/**
	 * Never null and no field null: uid "0" and counts "0" when nothing is stored, every other
	 * field "".
	 */
	public static User_info getUser_info(Context context) {
		SharedPreferences sp = getUser(context);
		User_info u = new User_info(sp.getString("uid", "0"),
				sp.getString("username", ""), "", "",
				sp.getString("avatar", ""), sp.getString("barber", ""),
				sp.getString("female", ""), sp.getString("shopaddress", ""),
				sp.getString("tellphone", ""), sp.getString("Email", ""),
				sp.getString("reg_time", ""), sp.getString("useraddr", ""),
				sp.getString("attention_nums", "0"),
				sp.getString("fens_nums", "0"));
		u.setCity(sp.getString("city", ""));
		return u;
	}

	/**
	 * The local avatar picture still waiting for its upload; "" when none.
	 */
	public static String getPath(Context context) {
		return getUser(context).getString("path", "");
	}

	public static void setPath(Context context, String path) {
		getUser(context).edit().putString("path", path).commit();
	}

	/**
	 * The skin: 0 for the normal layouts, anything else for the "2" layouts.
	 */
	public static int getView(Context context) {
		return getUser(context).getInt("view", 0);
	}

	public static String getQq(Context context) {
		return getUser(context).getString("QQ", "");
	}

	public static void setQq(Context context, String qq) {
		getUser(context).edit().putString("QQ", qq).commit();
	}

	/**
	 * The push user id.
	 */
	public static void setUserid(Context context, String userid) {
		context.getSharedPreferences(INFO, Context.MODE_PRIVATE).edit()
				.putString("userid", userid).commit();
	}

	/**
	 * Screen size, model, versionName and the device id. The device id is made once and kept in
	 * prefs "info" under "oid".
	 */
	public static Info getInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(INFO,
				Context.MODE_PRIVATE);
		String oid = sp.getString("oid", "");
		if (oid.equals("")) {
			oid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (oid == null || oid.equals("")) {
				oid = UUID.randomUUID().toString().replace("-", "");
			}
			sp.edit().putString("oid", oid).commit();
		}
		String versonname = "";
		try {
			versonname = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Info(dm.widthPixels, dm.heightPixels, Build.MODEL,
				versonname, oid);
	}

	/**
	 * "N分钟前", "N小时前" or "N天前" for a "yyyy-MM-dd HH:mm:ss" time, worded as the comment list
	 * words it; "" when the time does not parse.
	 */
	public static String getTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			String now = formatter.format(new Date(System.currentTimeMillis()));
			long elapsed = formatter.parse(now).getTime()
					- formatter.parse(time).getTime();
			long days = elapsed / (1000 * 60 * 60 * 24);
			long hours = (elapsed - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (elapsed - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			if (days != 0) {
				return days + "天前";
			}
			if (hours != 0) {
				return (hours + 1) + "小时前";
			}
			if (minutes != 0) {
				return minutes + "分钟前";
			}
			return "1分钟前";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isInstalledOfApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Decodes a local picture scaled to w x h; null when it cannot be read.
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		Bitmap bitmap = decodeSampled(path, w, h);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Decodes a local picture halved as often as both sides stay at least w x h; null when it
	 * cannot be read.
	 */
	public static Bitmap decodeSampled(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		while (opts.outWidth / (scale * 2) >= w
				&& opts.outHeight / (scale * 2) >= h) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * A fresh fade-in for a picture that has just arrived.
	 */
	public static Animation getanimation() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		return animation;
	}
}
