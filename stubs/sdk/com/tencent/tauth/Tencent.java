// Stand-in for the Tencent QQ SDK's Tencent: login starts the QQ app (action com.tencent.qq.action.LOGIN, package com.tencent.mobileqq, requestCode 3202); RESULT_OK extras openid, access_token, nickname give onComplete({"openid","access_token"}), RESULT_OK without them onError, any other result onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final int REQUEST_LOGIN = 3202;

	private final QQToken token;
	private IUiListener loginListener;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		loginListener = listener;
		Intent intent = new Intent("com.tencent.qq.action.LOGIN").setPackage("com.tencent.mobileqq");
		intent.putExtra("appid", token.getAppId());
		intent.putExtra("scope", scope);
		try {
			activity.startActivityForResult(intent, REQUEST_LOGIN);
			return 0;
		} catch (ActivityNotFoundException e) {
			// Without the QQ app this stub reports an error; the real SDK offers a web sign-in
			// instead.
			listener.onError(new UiError(-1, "QQ客户端未安装"));
			return -1;
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_LOGIN || loginListener == null) {
			return false;
		}
		IUiListener listener = loginListener;
		loginListener = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return true;
		}
		String openId = data.getStringExtra("openid");
		String accessToken = data.getStringExtra("access_token");
		if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
			listener.onError(new UiError(-1, "授权失败"));
			return true;
		}
		token.set(openId, accessToken, data.getStringExtra("nickname"));
		try {
			// The real login answer carries more fields, such as expires_in; this one gives only
			// openid and access_token.
			listener.onComplete(new JSONObject().put("openid", openId).put("access_token", accessToken));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return true;
	}

	public QQToken getQQToken() {
		return token;
	}
}
