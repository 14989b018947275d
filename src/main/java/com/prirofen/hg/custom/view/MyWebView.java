/*
 * WebView that reports whether its content is scrolled to the very top, the only state in which a
 * pull-down refresh should start.
 */
package com.prirofen.hg.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 支持下拉刷新判断的WebView
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * 页面是否已滑到顶部，此时才可以下拉刷新
	 * @return
	 */
	public boolean isRefreshable() {
		// Any downward scroll, even by one pixel, makes this false.
		return getScrollY() == 0;
	}
}
