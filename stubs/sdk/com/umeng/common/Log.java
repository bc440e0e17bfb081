// Stand-in for the Umeng SDK log switch: a plain flag that nothing reads.
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
