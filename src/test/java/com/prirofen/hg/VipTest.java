/*
 * Tests the VIP center, opened from the right slide menu. Without certification it shows a
 * six-page welfare pager with a dot indicator and a button that opens the join form. With
 * certification it shows the member card, from which the member-details form can be edited and
 * submitted. vip(true) first certifies an account through the backend's UserRzDetailUpdate, using
 * otherSession's session, before logging in. Stored details are read back with UserDetailInfo to
 * check what was saved and what was left unchanged.
 */
package com.prirofen.hg;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirofen.hg.fragment.InputUserMessageFragment;
import com.prirofen.hg.fragment.MyVipCenterFragment;
import com.prirofen.hg.fragment.UpdateVipMessageFragment;
import com.prirofen.hg.fragment.VipWelfareFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VipTest extends AppTestBase {

	/** Logs in (certified or not) and opens the right slide menu's VIP entry. */
	private void vip(boolean certified) throws Exception {
		// UserRzDetailUpdate sets rz to 1 and stores realname, tel, cardidtype, cardid and email;
		// it leaves birthday, sex and address untouched.
		if (certified) {
			post("UserRzDetailUpdate", "se", otherSession(), "realname", "李明", "cardidtype", "1", "cardid", "110101199005201234",
					"phone", "13800138000", "email", "hgfan@example.com");
		}
		loggedIn();
		later(2000);
		click(R.id.open_slid_menu_right);
		click(R.id.vip_center_text_btn);
		later(400);
	}

	/** Which of the dots shows the focus image. */
	private String focusedDots() {
		// The fragment's focus bitmap is compared by identity with each dot's bitmap, so only dots
		// holding that very object count as focused.
		Object focus = ReflectionHelpers.getField(fragment(), "bitmapFocus");
		ViewGroup dots = view(R.id.vip_welfare_tip_dots_layout);
		String s = "";
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The result collects each focused dot's index: "0" means only the first dot is
			// focused, while "05" would mean two dots are.
			s += ((BitmapDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getBitmap() == focus ? i : "";
		}
		return s;
	}

	/** Opens a date field's popup list, checks its length and taps the value. */
	private void pick(int field, int count, String value) {
		click(field);
		ListView list = view(R.id.date_list);
		// The popup list's length depends on the field and, for days, on the chosen year and
		// month.
		assertEquals(count, list.getAdapter().getCount());
		int i = 0;
		while (!list.getAdapter().getItem(i).equals(value)) {
			i++;
		}
		// The item is clicked with a null view, which is enough for the form's item listener, as
		// the text check after it shows.
		list.performItemClick(null, i, i);
		settle();
		assertEquals(value, text(field));
	}

	private void details() throws Exception {
		vip(true);
		click(R.id.update_vip_message_btn);
		later(400);
		// The wait includes a filled realname field because the form loads its values from the
		// backend after it opens.
		waitFor(() -> fragment() instanceof UpdateVipMessageFragment && text(R.id.input_user_message_realname_edit).length() > 0);
	}

	@Test
	public void welfarePagesDotsFollowAndApplyOpensTheForm() throws Exception {
		vip(false);
		assertTrue(fragment() instanceof VipWelfareFragment);
		ViewPager pager = view(R.id.vip_welfare_viewpager);
		// The welfare pager has six pages, and the dot indicator must have one dot per page.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("0", focusedDots());
		// Pages are jumped to out of order (5, 2, 0), so the dots must follow any jump, not only a
		// step to a neighbouring page.
		for (int page : new int[] { 5, 2, 0 }) {
			pager.setCurrentItem(page, false);
			settle();
			assertEquals("" + page, focusedDots());
		}
		click(R.id.vip_welfare_apply_join_rzvip_btn);
		later(400);
		assertTrue(fragment() instanceof InputUserMessageFragment);
	}

	@Test
	public void certifiedCardShowsTheMemberAndItsWelfareHasNoApply() throws Exception {
		vip(true);
		assertTrue(fragment() instanceof MyVipCenterFragment);
		assertEquals("我的会员卡", text(R.id.titlebar_text));
		assertEquals("庚心粉丝", text(R.id.vip_center_username));
		click(R.id.vip_center_welfare_btn);
		later(400);
		assertTrue(fragment() instanceof VipWelfareFragment);
		assertFalse(activity.findViewById(R.id.vip_welfare_apply_join_rzvip_btn).isShown());
	}

	@Test
	public void updatedMemberDetailsAreStored() throws Exception {
		details();
		// The form shows the stored details; card type 1 appears as 身份证, and the date parts have
		// no zero padding (5, not 05).
		assertEquals("李明|身份证|110101199005201234|13800138000|hgfan@example.com|1990-5-20", text(R.id.input_user_message_realname_edit) + "|"
				+ text(R.id.input_user_message_cardtype_text) + "|" + text(R.id.input_user_message_cardtype_edit) + "|"
				+ text(R.id.input_user_message_phone_edit) + "|" + text(R.id.input_user_message_email_edit) + "|" + text(R.id.year_text) + "-"
				+ text(R.id.month_text) + "-" + text(R.id.day_text));
		assertFalse(view(R.id.input_user_message_sex_boy_btn).isEnabled());
		// 2012 is a leap year, so after February is chosen the day list holds 29 entries.
		pick(R.id.year_text, 35, "2012");
		pick(R.id.month_text, 12, "2");
		pick(R.id.day_text, 29, "29");
		click(R.id.input_user_message_sex_girl_btn);
		type(R.id.input_user_message_phone_edit, "13900139000");
		type(R.id.input_user_message_email_edit, "li.ming@example.com");
		type(R.id.input_user_message_address_edit, "上海市 人民路1号");
		click(R.id.update_vipmessage_submit);
		waitFor(() -> fragment() instanceof MyVipCenterFragment);
		assertEquals("修改会籍资料成功", toast());
		JSONObject d = post("UserDetailInfo", "se", MainActivity.getSessionId()).getJSONObject("datastr");
		// The girl button is sent as sex 0, and the birthday goes to the backend as 2012-2-29.
		assertEquals("李明|2012-2-29|0|13900139000|li.ming@example.com|上海市 人民路1号", d.getString("realname") + "|" + d.getString("birthday") + "|"
				+ d.getString("sex") + "|" + d.getString("tel") + "|" + d.getString("email") + "|" + d.getString("address"));
	}

	@Test
	public void submitBeforeTheDetailsLoadSendsNothing() throws Exception {
		vip(true);
		// With the backend answering every action with an empty string, the details never load, so
		// the later submit must toast 获取用户信息失败 and keep the form open.
		otherBackend(action -> "");
		click(R.id.update_vip_message_btn);
		later(400);
		waitFor(() -> fragment() instanceof UpdateVipMessageFragment);
		type(R.id.input_user_message_phone_edit, "13900139000");
		type(R.id.input_user_message_email_edit, "li.ming@example.com");
		type(R.id.input_user_message_address_edit, "上海市 人民路1号");
		click(R.id.update_vipmessage_submit);
		assertEquals("获取用户信息失败，请重试！", toast());
		assertTrue(fragment() instanceof UpdateVipMessageFragment);
	}

	@Test
	public void malformedDetailsShowTheirMessages() throws Exception {
		details();
		// The day list follows the month and year: April gives 30 days, and February in 1990, not
		// a leap year, gives 28.
		pick(R.id.month_text, 12, "4");
		pick(R.id.day_text, 30, "30");
		pick(R.id.month_text, 12, "2");
		pick(R.id.day_text, 28, "28");
		// Each case breaks one field: a ten-digit phone number, an email without a domain suffix,
		// and a blank address. The matching toast must appear each time.
		String[][] cases = { { "1380013800", "hgfan@example.com", "北京", "请输入正确的手机号" },
				{ "13800138000", "hgfan@example", "北京", "请输入正确的邮箱" }, { "13800138000", "hgfan@example.com", " ", "请输入住址" } };
		for (String[] c : cases) {
			type(R.id.input_user_message_phone_edit, c[0]);
			type(R.id.input_user_message_email_edit, c[1]);
			type(R.id.input_user_message_address_edit, c[2]);
			click(R.id.update_vipmessage_submit);
			assertEquals(c[3], toast());
		}
		assertTrue(fragment() instanceof UpdateVipMessageFragment);
		// The stored birthday is still 1990-5-20, which shows that none of the rejected
		// submissions reached the backend.
		assertEquals("1990-5-20", post("UserDetailInfo", "se", MainActivity.getSessionId()).getJSONObject("datastr").getString("birthday"));
	}
}
