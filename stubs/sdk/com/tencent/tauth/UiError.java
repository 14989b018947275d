// Stand-in for the Tencent QQ SDK's UiError: an error code and message.
package com.tencent.tauth;

public class UiError {

	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + ": " + errorMessage;
	}
}
