// Stand-in for the Sina Weibo SDK's UsersAPI: show(uid) answers at once a user JSON {"idstr","screen_name"} with the name the sign-in carried, or an error JSON when the token is not valid for that uid.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		try {
			if (accessToken == null || !accessToken.isSessionValid() || !String.valueOf(uid).equals(accessToken.getUid())) {
				listener.onWeiboException(new WeiboException(new JSONObject().put("error", "invalid_access_token")
						.put("error_code", "21332").put("request", "/users/show").toString()));
				return;
			}
			String name = accessToken.getScreenName();
			listener.onComplete(new JSONObject().put("idstr", String.valueOf(uid))
					.put("screen_name", name == null ? "" : name).toString());
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		}
	}
}
