// Stand-in for the WeChat SDK's WXAPIFactory: sendReq starts package com.tencent.mm (SendAuth.Req: action com.tencent.mm.sdk.action.AUTH, extras appid, scope, state, reply_to; SendMessageToWX.Req: action com.tencent.mm.sdk.action.SEND, extras appid, transaction, text, description, scene); WeChat answers by starting <package>.wxapi.WXEntryActivity with errCode (int) and, for a sign-in, code and state.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI(context, appId);
	}

	private static class WXAPI implements IWXAPI {

		private final Context context;
		private String appId;

		WXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		/**
		 * Only replaces the stored id and reports success; the real registerApp registers the id
		 * with the installed WeChat app.
		 */
		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent;
			if (req instanceof SendAuth.Req) {
				SendAuth.Req r = (SendAuth.Req) req;
				intent = new Intent("com.tencent.mm.sdk.action.AUTH");
				intent.putExtra("scope", r.scope);
				intent.putExtra("state", r.state);
				intent.putExtra("reply_to", context.getPackageName() + ".wxapi.WXEntryActivity");
			} else if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				intent = new Intent("com.tencent.mm.sdk.action.SEND");
				intent.putExtra("transaction", r.transaction);
				if (r.message != null) {
					intent.putExtra("text", r.message.mediaObject == null ? null : r.message.mediaObject.text);
					intent.putExtra("description", r.message.description);
				}
				intent.putExtra("scene", r.scene);
			} else {
				// The real WeChat SDK accepts more request types than these two; any other is
				// refused here.
				return false;
			}
			intent.setPackage("com.tencent.mm").putExtra("appid", appId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra("errCode") || handler == null) {
				return false;
			}
			BaseResp resp;
			if (intent.hasExtra("code") || intent.hasExtra("state")) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra("code");
				auth.state = intent.getStringExtra("state");
				resp = auth;
			} else {
				resp = new BaseResp();
			}
			resp.errCode = intent.getIntExtra("errCode", -1);
			handler.onResp(resp);
			return true;
		}
	}
}
