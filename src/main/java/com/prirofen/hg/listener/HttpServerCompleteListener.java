package com.prirofen.hg.listener;

/**
 * <p>Description: 服务器回调监听接口</p>
 */
public interface HttpServerCompleteListener {
	/**如果请求成功，则通过此方法返回字节数据,否则为空
	 * @param data
	 */
	void onResult(byte[] data);
}
