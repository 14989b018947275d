// Stand-in for the Sina Weibo SDK's LoginButton: a click starts the Weibo app (action com.sina.weibo.sdk.action.AUTH, package com.sina.weibo, requestCode 3201); its RESULT_OK extras uid, access_token, expires_in (seconds), screen_name go to WeiboAuthListener.onComplete, any other result to onCancel.
package com.sina.weibo.sdk.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class LoginButton extends Button {

	private static final int REQUEST_CODE = 3201;

	private AuthInfo authInfo;
	private WeiboAuthListener listener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener listener) {
		this.authInfo = authInfo;
		this.listener = listener;
	}

	/** 外观由布局决定，样式编号只保留 */
	public void setStyle(int style) {
	}

	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		if (authInfo != null && getContext() instanceof Activity) {
			Intent intent = new Intent("com.sina.weibo.sdk.action.AUTH").setPackage("com.sina.weibo");
			intent.putExtra("app_key", authInfo.getAppKey());
			intent.putExtra("redirect_uri", authInfo.getRedirectUrl());
			intent.putExtra("scope", authInfo.getScope());
			try {
				((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				// Without the Weibo app this stub only reports an error; the real SDK's sign-in
				// falls back to a web page instead.
				if (listener != null) {
					listener.onWeiboException(new WeiboException("微博客户端未安装"));
				}
			}
		}
		return result;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			listener.onComplete(extras == null ? new Bundle() : extras);
		} else {
			listener.onCancel();
		}
	}
}
