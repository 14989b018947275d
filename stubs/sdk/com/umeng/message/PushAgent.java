// Stand-in for the Umeng push SDK's PushAgent: enable()/disable() are kept in SharedPreferences "umeng_push" (key "enabled") and isEnabled() answers the last one; onAppStart only logs.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PushAgent {

	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		Log.d("PushAgent", "onAppStart");
	}

	public void enable() {
		prefs.edit().putBoolean("enabled", true).commit();
	}

	public void disable() {
		prefs.edit().putBoolean("enabled", false).commit();
	}

	public boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}
}
