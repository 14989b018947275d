// Stand-in for the Umeng analytics SDK's AnalyticsConfig: only logs.
package com.umeng.analytics;

import android.util.Log;

public final class AnalyticsConfig {

	private AnalyticsConfig() {
	}

	public static void enableEncrypt(boolean enable) {
		Log.d("AnalyticsConfig", "enableEncrypt " + enable);
	}
}
