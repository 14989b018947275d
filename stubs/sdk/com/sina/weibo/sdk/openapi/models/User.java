// Stand-in for the Sina Weibo SDK's User model: parses idstr and screen_name from a user JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String idstr;
	public String screen_name;

	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.idstr = o.optString("idstr");
			user.screen_name = o.optString("screen_name");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
