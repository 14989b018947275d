/*
 * Checks the order in which the back key works on the home page: it first closes an open slide
 * menu or popup, then pops a pushed fragment, then steps back in the web page's history, and only
 * then asks for a second press within 1500 ms before the activity finishes.
 */
package com.prirofen.hg;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.prirofen.hg.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackKeyTest extends AppTestBase {

	/**
	 * Sets the backend version before logging in, then lets 2 s of the app's clock pass so the
	 * home page's delayed messages have run before any key is pressed.
	 */
	private void home() {
		server.setVersion("1.0");
		loggedIn();
		later(2000);
	}

	/**
	 * Sends a full down/up pair and, unlike back(), does not settle, so the exit check's presses
	 * reach the activity back to back.
	 */
	private void press() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void back() {
		press();
		settle();
	}

	@Test
	public void backClosesMenusAndPopupThenPopsFragments() {
		home();
		click(R.id.open_slid_menu_left);
		assertTrue(activity.isShowSlideMenu());
		back();
		assertFalse(activity.isShowSlideMenu());
		// Counts the windows first, so the popup from the bottom bar's center button shows as
		// exactly one more window, and back must remove it.
		int windows = windows().size();
		click(R.id.bottombar_center_btn);
		assertEquals(windows + 1, windows().size());
		back();
		assertEquals(windows, windows().size());
		assertTrue(fragment() instanceof HomeFragment);

		openSettings();
		back();
		assertTrue(fragment() instanceof HomeFragment);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backGoesBackInThePageAndExitsOnASecondPressWithin1500ms() throws Exception {
		home();
		WebView web = ReflectionHelpers.getField(fragment(), "webView");
		String index = web.getUrl();
		shadowOf(web).pushEntryToHistory(index);
		shadowOf(web).pushEntryToHistory("http://site.example/app/news.html");
		back();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(index, web.getUrl());
		assertTrue(fragment() instanceof HomeFragment);
		assertFalse(activity.isFinishing());

		// With no page history left, this press only shows the exit toast; after 1600 ms the
		// window has passed, so the next press counts as a first one again and only the press
		// right after it finishes the activity.
		press();
		assertEquals("再按一次退出程序", toast());
		Thread.sleep(1600);
		press();
		assertFalse(activity.isFinishing());
		press();
		assertTrue(activity.isFinishing());
	}
}
