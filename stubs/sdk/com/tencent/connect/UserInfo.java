// Stand-in for the Tencent QQ SDK's UserInfo: getUserInfo answers at once {"nickname": …} from the signed-in token, or onError without one.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError(new UiError(-1, "未登录"));
			return;
		}
		try {
			String nickname = token.getNickname();
			listener.onComplete(new JSONObject().put("nickname", nickname == null ? "" : nickname));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
	}
}
