/*
 * Receives callbacks from the WeChat app. onCreate and onNewIntent hand the incoming intent to the
 * WeChat API, which reports the result to onResp, and the activity then finishes at once. A
 * successful authorisation response that carries a code is stored in MainActivity's static fields,
 * where MainActivity picks it up.
 */
package com.prirofen.hg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prirofen.hg.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 接收微信客户端的回调：授权成功后把结果交给MainActivity，由其onResume完成微信登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		// The activity only relays the result, so it closes right after handing on the intent.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "微信回调 errCode: " + resp.errCode);
		// Cancelled or failed responses, other response types and a missing code all leave the
		// static fields untouched.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
				&& ((SendAuth.Resp) resp).code != null) {
			MainActivity.resp = (SendAuth.Resp) resp;
			MainActivity.isLoginFromWX = true;
		}
	}
}
