// Stand-in for the Sina Weibo SDK's WeiboShareSDK: sendRequest starts package com.sina.weibo (action com.sina.weibo.sdk.action.SHARE, extras app_key, transaction, text); the answer started at the app carries errCode (int, WBConstants.ErrorCode) and errMsg.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WeiboShareSDK {

	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareAPI(context, appKey);
	}

	private static class ShareAPI implements IWeiboShareAPI {

		private final Context context;
		private final String appKey;

		ShareAPI(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		/**
		 * Returns true without contacting anything; the real SDK's registerApp registers the app
		 * key with the installed Weibo app.
		 */
		@Override
		public boolean registerApp() {
			return true;
		}

		/** 微博客户端已安装 */
		@Override
		public boolean isWeiboAppSupportAPI() {
			return getWeiboAppSupportAPI() >= 0;
		}

		/** 已安装的微博客户端的 versionCode，未安装为 -1 */
		@Override
		public int getWeiboAppSupportAPI() {
			try {
				return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				return -1;
			}
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			String text = null;
			if (request instanceof SendMultiMessageToWeiboRequest) {
				SendMultiMessageToWeiboRequest r = (SendMultiMessageToWeiboRequest) request;
				if (r.multiMessage != null && r.multiMessage.textObject != null) {
					text = r.multiMessage.textObject.text;
				}
			} else if (request instanceof SendMessageToWeiboRequest) {
				SendMessageToWeiboRequest r = (SendMessageToWeiboRequest) request;
				if (r.message != null && r.message.mediaObject != null) {
					text = r.message.mediaObject.text;
				}
			}
			Intent intent = new Intent("com.sina.weibo.sdk.action.SHARE").setPackage(WEIBO_PACKAGE);
			intent.putExtra("app_key", appKey);
			intent.putExtra("transaction", request.transaction);
			intent.putExtra("text", text);
			try {
				activity.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra("errCode") || handler == null) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra("errCode", -1);
			resp.errMsg = intent.getStringExtra("errMsg");
			handler.onResponse(resp);
			return true;
		}
	}
}
