// Stand-in for the Sina Weibo SDK's LogUtil: passes to android.util.Log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public final class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
