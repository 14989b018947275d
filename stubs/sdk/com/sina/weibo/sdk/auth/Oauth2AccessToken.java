// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: read from the sign-in extras uid, access_token, expires_in (seconds, String or number), screen_name.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid;
	private String token;
	private long expiresTime;
	private String screenName;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = bundle.getString("uid");
		t.token = bundle.getString("access_token");
		t.screenName = bundle.getString("screen_name");
		Object expiresIn = bundle.get("expires_in");
		try {
			t.expiresTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(String.valueOf(expiresIn)) * 1000L;
		} catch (NumberFormatException e) {
			t.expiresTime = 0;
		}
		return t;
	}

	/** 有 token 且未过期 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getScreenName() {
		return screenName;
	}
}
