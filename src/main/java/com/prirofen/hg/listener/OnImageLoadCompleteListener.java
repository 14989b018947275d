/*
 * Callback receiving a downloaded image as a stream, or null on failure.
 */
package com.prirofen.hg.listener;

import java.io.InputStream;

/**
 * <p>Description: 图片加载完成监听器</p>
 */
public interface OnImageLoadCompleteListener {
	void onResult(InputStream is);
}
