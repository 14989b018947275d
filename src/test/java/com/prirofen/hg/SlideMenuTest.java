/*
 * Checks both slide menus of the main activity. The left-menu test walks nine entries, pairing
 * each id with a URL constant by index. It expects the home fragment's web view to load that URL
 * with the session appended, and the title to match the entry's label. The right-menu tests change
 * the account through otherSession(), so the menu can only show the new data by fetching it when
 * it opens. open() taps a right-menu entry, checks the page type and returns home.
 */
package com.prirofen.hg;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.MyFragmet;
import com.prirofen.hg.fragment.MyIntegralFragment;
import com.prirofen.hg.fragment.MyVipCenterFragment;
import com.prirofen.hg.fragment.SetFragment;
import com.prirofen.hg.fragment.UserMessageFragment;
import com.prirofen.hg.fragment.VipWelfareFragment;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Test;

import static com.prirofen.hg.constant.Urls.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SlideMenuTest extends AppTestBase {

	private String shownUrl() {
		// The shadow reports the last URL given to the fragment's web view, which no view on
		// screen displays.
		return shadowOf((android.webkit.WebView) fragment().getView().findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void leftMenuEntriesOpenTheirSections() {
		loggedIn();
		later(600);
		// The menu must still be open 600 ms after login and closed by 1800 ms.
		assertTrue(activity.isShowSlideMenu());
		later(1200);
		assertFalse(activity.isShowSlideMenu());
		int[] ids = { R.id.slide_menu_left_home, R.id.slide_menu_left_profile, R.id.slide_menu_left_news, R.id.slide_menu_left_schedule,
				R.id.slide_menu_left_event, R.id.slide_menu_left_media, R.id.slide_menu_left_discuss, R.id.slide_menu_left_fromuniq,
				R.id.slide_menu_left_shop };
		String[] urls = { URL_HOME, URL_PROFILE, URL_NEWS, URL_SCHEDULE, URL_EVENT, URL_MEDIA, URL_FANBOARD, URL_FROMHG, URL_SHOP };
		for (int i = 0; i < ids.length; i++) {
			click(R.id.open_slid_menu_left);
			// The news entry being visible proves the left menu opened before the tap.
			assertTrue(view(R.id.slide_menu_left_news).isShown());
			String label = text(ids[i]);
			click(ids[i]);
			assertFalse(activity.isShowSlideMenu());
			later(1000);
			assertTrue(fragment() instanceof HomeFragment);
			// The label serves as the failure message, naming the entry that failed.
			assertEquals(label, urls[i] + "?se=" + MainActivity.getSessionId(), shownUrl());
			assertEquals(label, text(R.id.titlebar_text));
		}
		Fragment shop = fragment();
		click(R.id.open_slid_menu_left);
		click(R.id.slide_menu_left_shop);
		later(1000);
		// Choosing the section already on screen must keep the same fragment instance rather than
		// build a new one.
		assertSame(shop, fragment());
		assertFalse(activity.isShowSlideMenu());
	}

	private void open(int entry, Class<?> page) {
		click(R.id.open_slid_menu_right);
		click(entry);
		assertFalse(activity.isShowSlideMenu());
		later(400);
		assertTrue(fragment().getClass().getSimpleName(), page.isInstance(fragment()));
		click(R.id.titlebar_back);
		later(600);
		assertTrue(fragment() instanceof HomeFragment);
	}

	@Test
	public void rightMenuShowsTheAccountFreshFromTheBackendAndOpensItsPages() throws Exception {
		loggedIn();
		later(2000);
		assertEquals("庚心粉丝", ((TextView) activity.findViewById(R.id.slide_right_menu_username)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.set_tip).getVisibility());
		String photo = "http://img.example/head/7.png";
		post("UserUpdateInfo", "se", otherSession(), "headimg", photo, "nickname", URLEncoder.encode("新庚粉", "UTF-8"), "sex", "1",
				"area", URLEncoder.encode("北京", "UTF-8"), "introduction", "");
		click(R.id.open_slid_menu_right);
		waitFor(() -> text(R.id.slide_right_menu_username).equals("新庚粉"));
		// The photo view's tag holds the URL it was given, which proves the new head image
		// arrived.
		assertEquals(photo, view(R.id.slide_right_menu_user_photo).getTag());
		// The badge is hidden here; the VIP test shows it only after certification.
		assertEquals(View.GONE, activity.findViewById(R.id.slide_right_menu_user_isrzvip).getVisibility());
		open(R.id.slide_right_menu_user_photo, UserMessageFragment.class);
		open(R.id.my_integral_text_btn, MyIntegralFragment.class);
		open(R.id.my, MyFragmet.class);
		open(R.id.slide_menu_right_set, SetFragment.class);
	}

	@Test
	public void rightMenuOpensWhenTheCachedPhotoFileIsEmpty() throws Exception {
		loggedIn();
		later(2000);
		String photo = "http://img.example/head/8.png";
		// A zero-length file named like the new photo, placed in the external cache's images
		// folder; opening the menu must still work and set the photo tag.
		File cached = new File(activity.getExternalCacheDir(), "images/8.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		post("UserUpdateInfo", "se", otherSession(), "headimg", photo, "nickname", URLEncoder.encode("新庚粉", "UTF-8"), "sex", "1",
				"area", "", "introduction", "");
		click(R.id.open_slid_menu_right);
		waitFor(() -> text(R.id.slide_right_menu_username).equals("新庚粉"));
		assertEquals(photo, view(R.id.slide_right_menu_user_photo).getTag());
	}

	@Test
	public void vipEntryOpensWelfareUntilCertifiedThenTheCard() throws Exception {
		server.setVersion("1.0");
		loggedIn();
		later(2000);
		// With setVersion("1.0") called, set_tip is hidden, whereas the test above without that
		// call sees it visible.
		assertEquals(View.GONE, activity.findViewById(R.id.set_tip).getVisibility());
		open(R.id.vip_center_text_btn, VipWelfareFragment.class);
		// The account is certified from another session, and the menu must pick this up the next
		// time it opens.
		post("UserRzDetailUpdate", "se", otherSession(), "realname", "Li", "cardidtype", "1", "cardid", "110101199001011234",
				"phone", "13800138000", "email", "hgfan@example.com");
		click(R.id.open_slid_menu_right);
		waitFor(() -> view(R.id.slide_right_menu_user_isrzvip).isShown());
		// After certification, the same entry opens the VIP card page instead of the welfare page.
		open(R.id.vip_center_text_btn, MyVipCenterFragment.class);
	}
}
