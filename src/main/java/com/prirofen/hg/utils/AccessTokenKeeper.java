/*
 * Stores a Weibo OAuth token's uid, access token and expiry time in the private weibo_access_token
 * preferences file; it does nothing when either argument is null.
 */
package com.prirofen.hg.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权的 Token（uid、access_token、过期时间）
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	/**
	 * 保存 Token 到 SharedPreferences
	 * @param context
	 * @param token
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_time", token.getExpiresTime());
		// commit writes synchronously, so the values are saved before this method returns.
		editor.commit();
	}
}
