/*
 * Receives incoming SMS broadcasts and, for messages whose originating address exactly matches one
 * fixed string, passes the body through StringUtils.subStringVerify and hands the result to the
 * listener given at construction. Messages from any other sender are only logged.
 */
package com.prirofen.hg.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.prirofen.hg.listener.ReceiveSmsListener;
import com.prirofen.hg.utils.StringUtils;

public class SmsReceiver extends BroadcastReceiver {
	private static final String TAG = "SmsReceiver";
	/**
	 * May be null; onReceive then still parses and logs each message but reports nothing.
	 */
	private ReceiveSmsListener receiveSmsListener;

	public SmsReceiver(ReceiveSmsListener receiveSmsListener) {
		this.receiveSmsListener = receiveSmsListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 从Intent中取出短信内容，封装在一个Bundle对象中
		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			return;
		}
		// 根据 "pdus" 关键字 ，取出收到的短信。 返回一个存Object对象的数组
		Object[] messages = (Object[]) bundle.get("pdus");
		// 开始解析短信
		for (Object msg : messages) {
			// byte[] 数组 ---> SmsMessage实例（短信实体实例）
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) msg);
			String from = sms.getOriginatingAddress();// 发送者
			String content = sms.getDisplayMessageBody();// 短信内容
			Log.e(TAG, "手机号码：" + from);
			// Exact string comparison, so the same sender in another format, e.g. with a country
			// prefix, is ignored; each PDU is handled separately, so a multi-part message gives
			// one callback per matching part.
			if ("10655020074110108".equals(from)) {
				Log.e(TAG, "是指定号码发过来的短信");
				if (null != receiveSmsListener) {
					receiveSmsListener.onResult(StringUtils
							.subStringVerify(content));
				}
			}

		}
	}

}
