// Stand-in for the Umeng analytics SDK's MobclickAgent: every call only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.social.UMPlatformData;

/**
 * The real MobclickAgent records these calls and uploads them to Umeng as usage statistics.
 */
public final class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}

	public static void openActivityDurationTrack(boolean open) {
		Log.d(TAG, "openActivityDurationTrack " + open);
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "onPageEnd " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void reportError(Context context, Throwable error) {
		Log.d(TAG, "reportError", error);
	}

	public static void onSocialEvent(Context context, UMPlatformData data) {
		Log.d(TAG, "onSocialEvent " + data);
	}
}
