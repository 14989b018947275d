// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer with its error code.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;

	public static final class ErrCode {
		public static final int ERR_OK = 0;
	}
}
