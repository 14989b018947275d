// Stand-in for the Tencent QQ SDK's QQToken: what the QQ sign-in answered (openid, access_token, nickname).
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private String nickname;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void set(String openId, String accessToken, String nickname) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.nickname = nickname;
	}

	public String getAppId() {
		return appId;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken);
	}
}
