/*
 * Drives the profile screens through the UI and checks both what they show and what the backend
 * stored. openEdit logs in, lets the home page settle, then goes through the right slide menu and
 * the user page to the edit page, where the edit tests start. self() reads the stored profile
 * back. The last test reopens the "my" page for each of its four entries and checks which web page
 * the home fragment loads.
 */
package com.prirofen.hg;

import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.hg.fragment.EditMessageFragment;
import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.MyFragmet;
import com.prirofen.hg.fragment.UserMessageFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

	/** Opens the right slide menu and taps one of its entries. */
	private void rightMenu(int entry) {
		click(R.id.open_slid_menu_right);
		click(entry);
		// The pause lets the menu close and the fragment switch finish before the caller looks at
		// the screen.
		later(400);
	}

	private JSONObject self() throws Exception {
		// Queries the backend with the app's current session and returns the "datastr" object, so
		// checks see what was persisted rather than what is displayed.
		return post("UserGetSelfInfo", "se", MainActivity.getSessionId()).getJSONObject("datastr");
	}

	private void openEdit() {
		loggedIn();
		later(2000);
		rightMenu(R.id.slide_right_menu_user_photo);
		waitFor(() -> fragment() instanceof UserMessageFragment);
		click(R.id.user_message_edit_message_btn);
		waitFor(() -> fragment() instanceof EditMessageFragment);
	}

	@Test
	public void editedProfileIsSavedAndShown() throws Exception {
		openEdit();
		assertEquals("庚心粉丝", text(R.id.edit_message_nicke));
		type(R.id.edit_message_nicke, "新的昵称");
		click(R.id.edit_message_sex_girl);
		type(R.id.edit_message_area, "上海 浦东");
		type(R.id.edit_message_introduction, "爱唱歌&跳舞");
		click(R.id.titlebar_next);
		waitFor(() -> fragment() instanceof UserMessageFragment);
		assertEquals("新的昵称", text(R.id.user_message_username));
		assertEquals("爱唱歌&跳舞", text(R.id.user_message_autograph));
		assertEquals(R.drawable.user_message_giral, shadowOf(((ImageView) view(R.id.user_message_sex)).getDrawable()).getCreatedFromResId());
		assertEquals("新的昵称", ((TextView) activity.getRightSlideMenuView().findViewById(R.id.slide_right_menu_username)).getText().toString());
		JSONObject u = self();
		// Joining the four stored fields with "|" checks them in one assertion; tapping the girl
		// button must store sex as "0".
		assertEquals("新的昵称|0|上海 浦东|爱唱歌&跳舞", u.getString("nickname") + "|" + u.getString("sex") + "|" + u.getString("area") + "|" + u.getString("introduction"));
	}

	@Test
	public void nicknameEmptyOrOverTenIsRefused() throws Exception {
		openEdit();
		type(R.id.edit_message_nicke, "  ");
		click(R.id.titlebar_next);
		assertEquals("请输入用户昵称", toast());
		// Eleven characters, one more than the limit in the toast.
		type(R.id.edit_message_nicke, "一二三四五六七八九十一");
		click(R.id.titlebar_next);
		assertEquals("请输入小于10个字符的用户昵称", toast());
		assertTrue(fragment() instanceof EditMessageFragment);
		assertEquals("庚心粉丝", self().getString("nickname"));
	}

	@Test
	public void myPageEntriesOpenTheirPagesInHome() {
		loggedIn();
		later(2000);
		// The three arrays are read at the same index, so entry i must show titles[i] and load a
		// URL containing pages[i].
		int[] entries = { R.id.my_topic_layout, R.id.my_friend_layout, R.id.my_event_layout, R.id.my_message_layout };
		String[] titles = { "我的话题", "我的好友", "我的活动", "我的私信" };
		String[] pages = { "taolun_my.html", "user_friend.html", "huodong.html?openlist=mylist", "user_sixin_list.html" };
		for (int i = 0; i < entries.length; i++) {
			rightMenu(R.id.my);
			assertTrue(fragment() instanceof MyFragmet);
			click(entries[i]);
			String title = titles[i];
			// The title is copied to a local because the lambda needs an effectively final value
			// and i changes on each pass.
			waitFor(() -> title.equals(((TextView) activity.findViewById(R.id.titlebar_text)).getText().toString()));
			later(700);
			assertTrue(fragment() instanceof HomeFragment);
			// The loaded page is in the fragment's private url field, read by reflection, since no
			// view shows it.
			String url = ReflectionHelpers.getField(fragment(), "url");
			assertTrue(url, url.contains(pages[i]) && url.endsWith("se=" + MainActivity.getSessionId()));
		}
	}
}
