/*
 * Exercises the home page's web view: the pull-down refresh tips and reload, the cases where a
 * pull is ignored, the error page, the JavaScript bridge named "hangeng" that hides or shows the
 * slide menu, and the file chooser of its web chrome client. Touches are built with
 * MotionEvent.obtain and dispatched straight to a view, while page events come from calling the
 * WebViewClient's callbacks by hand.
 */
package com.prirofen.hg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.prirofen.hg.custom.view.MyWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

	private MyWebView web;

	/**
	 * Lets 2 s of the app's clock pass after logging in, then keeps the shown MyWebView for the
	 * touch helpers below.
	 */
	private void home() {
		loggedIn();
		later(2000);
		web = view(R.id.webview);
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and event times and the meta state are all 0; recycle() returns the event to the
		// pool once dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger down at from, moved to each y. */
	private void pull(float from, float... ys) {
		// The first move repeats the down point, so every pull begins with a move of zero distance
		// before the listed ones.
		touch(web, MotionEvent.ACTION_DOWN, 100, from);
		touch(web, MotionEvent.ACTION_MOVE, 100, from);
		for (float y : ys) {
			touch(web, MotionEvent.ACTION_MOVE, 100, y);
		}
	}

	private void release() {
		touch(web, MotionEvent.ACTION_UP, 100, 0);
		settle();
	}

	private String tip() {
		return text(R.id.header_text_tip);
	}

	@Test
	public void pullDownShowsTipsAndReloadsThePage() {
		home();
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertEquals("下拉刷新", tip());
		// A 300 px pull from y 100 to 400 shows the release tip; a new gesture moving up from 400
		// to 150 brings back the pull tip.
		pull(100, 400);
		assertEquals("释放立即刷新", tip());
		pull(400, 150);
		assertEquals("下拉刷新", tip());
		pull(100, 400);
		// Releasing after the 300 px pull starts a refresh: the refreshing tip, the progress bar
		// and exactly one reload.
		release();
		assertEquals("正在刷新...", tip());
		assertTrue(view(R.id.header_tip_pb).isShown());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// Page start during a refresh leaves the loading layout hidden; page finish ends the
		// refresh and restores the arrow and the pull tip.
		client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		assertEquals(View.GONE, fragment().getView().findViewById(R.id.wait_loading_layout).getVisibility());
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals("下拉刷新", tip());
		assertTrue(view(R.id.header_arrow_tip_iv).isShown());
		// A 30 px pull is too short, so release neither refreshes nor reloads; the count stays at
		// 1.
		pull(100, 130);
		release();
		assertEquals("下拉刷新", tip());
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void noPullWhenScrolledOrOnAPictureAndAnErrorPageOnFailure() {
		home();
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// Scrolled 500 px down, the same 300 px pull leaves the tip unchanged.
		web.scrollTo(0, 500);
		pull(100, 400);
		assertEquals("下拉刷新", tip());
		release();
		web.scrollTo(0, 0);
		// A URL with "#bigImgWindow" hides the bottom bar and also blocks the pull.
		client.onPageStarted(web, "http://site.example/app/pic.html#bigImgWindow", null);
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
		pull(100, 400);
		assertEquals("下拉刷新", tip());
		release();
		// A failed load shows a page passed to loadDataWithBaseURL whose HTML holds the no-network
		// text.
		client.onReceivedError(web, -2, "host lookup", "http://site.example/app/x.html");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("无网络服务"));
	}

	private void js(Object bridge, String name) throws Exception {
		// Calls the bridge method as the page would, after checking it carries
		// @JavascriptInterface, then passes 600 ms so UI work it posts gets run.
		Method m = bridge.getClass().getMethod(name);
		assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		m.invoke(bridge);
		later(600);
	}

	private void swipeRight() {
		// A 200 px rightward drag from x 50 on the content's first child opens the left menu only
		// while the menu is enabled.
		View menu = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		touch(menu, MotionEvent.ACTION_DOWN, 50, 300);
		touch(menu, MotionEvent.ACTION_MOVE, 250, 300);
		touch(menu, MotionEvent.ACTION_UP, 250, 300);
		settle();
	}

	@Test
	public void bridgeHidesAndShowsTheSlideMenu() throws Exception {
		home();
		Object bridge = shadowOf(web).getJavascriptInterface("hangeng");
		// After hideSlideMenu the bottom bar is gone, a swipe opens no menu, and a pull shows no
		// tip.
		js(bridge, "hideSlideMenu");
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
		swipeRight();
		assertFalse(activity.isShowSlideMenu());
		pull(100, 400);
		assertEquals("下拉刷新", tip());
		release();
		js(bridge, "showSlideMenu");
		assertTrue(view(R.id.bottom_bar).isShown());
		swipeRight();
		assertTrue(activity.isShowSlideMenu());
	}

	/**
	 * Calls the three-argument openFileChooser with a callback that collects each URI, checks the
	 * picker intent, then delivers the result between pause and resume as a returning activity
	 * would, and gives what the page got.
	 */
	private List<Uri> choose(int resultCode, Intent data) throws Exception {
		List<Uri> got = new ArrayList<>();
		ValueCallback<Uri> page = got::add;
		Object chrome = shadowOf(web).getWebChromeClient();
		Method m = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
		m.setAccessible(true);
		m.invoke(chrome, page, "image/*", "");
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		controller.pause();
		shadowOf(activity).receiveResult(pick.intent, resultCode, data);
		controller.resume();
		settle();
		return got;
	}

	@Test
	public void fileChooserPicksAnImageForThePage() throws Exception {
		home();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		assertEquals(Arrays.asList(uri), choose(Activity.RESULT_OK, new Intent().setData(uri)));
		assertEquals("选择图片成功！", toast());
		// A cancel hands the callback one null; the extra pause and resume check that no second
		// value arrives.
		List<Uri> cancelled = choose(Activity.RESULT_CANCELED, null);
		controller.pause().resume();
		settle();
		assertEquals(Arrays.asList((Uri) null), cancelled);
	}
}
