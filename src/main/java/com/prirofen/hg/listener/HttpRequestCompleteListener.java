package com.prirofen.hg.listener;

/**
 * <p>Description: 请求完成监听接口</p>
 */
public interface HttpRequestCompleteListener {
	/**如果请求成功，则通过此方法返回字节数据,否则为空
	 * @param data
	 */
	void onResult(byte[] data);
}
