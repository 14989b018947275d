/*
 * Drives the member certification form reached from the right menu's member page: the protocol
 * popup, the card-type list with its hints, the field checks with their toasts, and a submit that
 * the backend records on the seed account. Results are read on the backend side through account()
 * and user(), from the "rz" field and the "vip" map. The last test calls the ID and passport
 * matchers directly, without the UI.
 */
package com.prirofen.hg;

import android.widget.EditText;
import android.widget.ListView;

import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.InputUserMessageFragment;
import com.prirofen.hg.fragment.VipWelfareFragment;
import com.prirofen.hg.utils.StringUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CertifyTest extends AppTestBase {

	/** Logged in, right menu → 会员 → 申请: the certification form. */
	private void toForm() {
		// Each later() lets the app's clock run so messages queued by the clicks are handled; each
		// waitFor() then holds until the fragment change has arrived.
		server.setVersion("1.0");
		loggedIn();
		later(200);
		click(R.id.open_slid_menu_right);
		click(R.id.vip_center_text_btn);
		later(300);
		waitFor(() -> fragment() instanceof VipWelfareFragment);
		click(R.id.vip_welfare_apply_join_rzvip_btn);
		waitFor(() -> fragment() instanceof InputUserMessageFragment);
	}

	/** Picks the card type at that position from the popup list. */
	private void cardType(int position) {
		// performItemClick needs a row view, so the row is built from the adapter at that
		// position; settle lets the choice reach the form.
		click(R.id.input_user_message_cardType);
		ListView list = view(R.id.date_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Fills the form, submits it and gives the toast. */
	private String submit(String name, String card, String phone, String email) {
		type(R.id.input_user_message_realname_edit, name);
		type(R.id.input_user_message_cardtype_edit, card);
		type(R.id.input_user_message_phone_edit, phone);
		type(R.id.input_user_message_email_edit, email);
		click(R.id.input_user_message_submit);
		return toast();
	}

	@Test
	public void certifyMember() throws Exception {
		toForm();
		click(R.id.input_user_message_protocol_btn);
		assertEquals("会员条约", text(R.id.user_agree_protocol_title));
		// The shown protocol must equal the asset file as read here; clicking its layout closes
		// the popup, leaving only the activity's window.
		assertEquals(Files.readString(Path.of("src/main/assets/join_vip_protocol.txt")), text(R.id.user_argee_text));
		click(R.id.user_argee_layout);
		assertEquals(1, windows().size());

		// The list holds three card types, and picking position 1 changes both the type label and
		// the number field's hint.
		click(R.id.input_user_message_cardType);
		ListView list = view(R.id.date_list);
		assertEquals(3, list.getCount());
		assertEquals("身份证", list.getItemAtPosition(0));
		assertEquals("其他", list.getItemAtPosition(2));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		settle();
		assertEquals("护照", text(R.id.input_user_message_cardtype_text));
		assertEquals("请输入有效的护照号码", ((EditText) view(R.id.input_user_message_cardtype_edit)).getHint().toString());

		// A passport number with card type position 1 is accepted, and the backend stores that
		// type as "2" with the other fields as typed.
		submit("王五", "G12345678", "13900139000", "wang@example.com");
		waitFor(() -> fragment() instanceof HomeFragment);
		assertEquals("认证成功", toast());
		assertEquals("1", user("username", "hgfan").get("rz"));
		Map<String, String> vip = ReflectionHelpers.getField(account("username", "hgfan"), "vip");
		assertEquals("王五", vip.get("realname"));
		assertEquals("2", vip.get("cardidtype"));
		assertEquals("G12345678", vip.get("cardid"));
		assertEquals("13900139000", vip.get("tel"));
	}

	@Test
	public void formChecksShowTheirMessages() {
		toForm();
		// The agree toggle is switched off so the first submit fails on the agreement alone, then
		// switched back on; each later submit breaks one field while the rest stay valid.
		click(R.id.input_user_message_agree_iv);
		assertEquals("请同意入会协议", submit("王五", "110101199001011234", "13900139000", "wang@example.com"));
		click(R.id.input_user_message_agree_iv);
		// A single space and a seven-character name get the same message, so both blank and
		// too-long names are refused.
		assertEquals("请输入小于7个字符的姓名", submit(" ", "110101199001011234", "13900139000", "wang@example.com"));
		assertEquals("请输入小于7个字符的姓名", submit("一二三四五六七", "110101199001011234", "13900139000", "wang@example.com"));
		assertEquals("请输入合法的身份证号", submit("王五", "G12345678", "13900139000", "wang@example.com"));
		cardType(1);
		assertEquals("请输入合法的证件号", submit("王五", "110101199001011234", "13900139000", "wang@example.com"));
		// With card type position 2 an empty card number passes, so the phone and email checks are
		// reached.
		cardType(2);
		assertEquals("请输入正确的手机号", submit("王五", "", "1390013900", "wang@example.com"));
		assertEquals("请输入正确的邮箱", submit("王五", "", "13900139000", "wang@example"));
		assertTrue(fragment() instanceof InputUserMessageFragment);
		// No submit was accepted, so the account's "rz" stays "0".
		assertEquals("0", user("username", "hgfan").get("rz"));
	}

	@Test
	public void idCardAndPassportRules() {
		// Accepted IDs here are 15 digits, 18 digits, and 17 digits with a final X; wrong lengths,
		// an X inside, an X ending a 15-character number and a space are refused.
		for (String id : new String[] { "110101900101123", "110101199001011234", "11010119900101123X" }) {
			assertTrue(id, StringUtils.matchID(id));
		}
		for (String id : new String[] { "", "11010119900101123", "1101011990010112345", "11010119900X011234",
				"11010190010112X", "110101 99001011234" }) {
			assertFalse(id, StringUtils.matchID(id));
		}
		// Accepted here: one letter and eight digits, one letter and seven, two letters and seven;
		// digits alone, nine digits after a letter, a dash or a trailing letter are refused.
		for (String p : new String[] { "G12345678", "E1234567", "PE1234567" }) {
			assertTrue(p, StringUtils.matchPassport(p));
		}
		for (String p : new String[] { "", "12345678", "G123456789", "G1234-567", "1234567G" }) {
			assertFalse(p, StringUtils.matchPassport(p));
		}
	}
}
