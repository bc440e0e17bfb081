/*
 * Keeps one static, mutable Activity list shared across the app.
 */
package com.jalrivio.hairstyle.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicActivity {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
