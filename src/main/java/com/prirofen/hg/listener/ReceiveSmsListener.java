/*
 * Callback interface that delivers one string response to its implementer.
 */
package com.prirofen.hg.listener;

/**
 * <p>Description: 短信接收监听接口</p>
 */
public interface ReceiveSmsListener {
	void onResult(String response);
}
