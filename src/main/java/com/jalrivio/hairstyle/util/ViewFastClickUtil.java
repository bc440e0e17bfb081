/*
 * Throttles clicks by comparing the current time with the last accepted click, which is kept in a
 * static field shared by all instances.
 */
package com.jalrivio.hairstyle.util;

public class ViewFastClickUtil {

	private static long lastClickTime;

	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A call within the window returns true without updating the time. For example, calls at
		// 0, 3000 and 6000 ms return false, true and false.
		if (0 < timeD && timeD < 5000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Same rule with a window set by the caller; a difference of zero counts as not fast.
	 */
	public boolean isFastDoubleClick(float delay) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < delay) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
