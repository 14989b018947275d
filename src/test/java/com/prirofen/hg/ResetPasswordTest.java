/*
 * Exercises the forgotten-password flow from the login page. forget opens the phone or e-mail
 * input page, and next taps the title bar's next button and waits for a given toast.
 * newPasswordIsUsed finishes the reset and proves it by logging in. The phone test delivers the
 * code as a real incoming SMS built by sms(), so the app's SMS receiver has to fill the field
 * itself. Other tests cover refused input, backend replies that are HTML error pages, and the
 * StringUtils phone, e-mail and code rules directly.
 */
package com.prirofen.hg;

import android.content.Intent;
import android.os.Handler;

import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.InputEmailFragment;
import com.prirofen.hg.fragment.InputPhoneFragment;
import com.prirofen.hg.fragment.LoginFragment;
import com.prirofen.hg.fragment.ResetPasswordFragment;
import com.prirofen.hg.http.server.HttpRequestServer;
import com.prirofen.hg.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResetPasswordTest extends AppTestBase {

	private static final String PHONE = "13800138000", EMAIL = "hgfan@example.com";

	@Test
	public void resetByPhoneWithTheCodeFromTheSms() {
		forget(R.id.forgetp_from_phone, InputPhoneFragment.class);
		type(R.id.input_phone_number_edit, PHONE);
		next("给用户发送短信成功，请注意查收");
		assertTrue(fragment() instanceof ResetPasswordFragment);
		String code = server.lastCode(PHONE);
		// A message from this sender, even one holding six digits, must leave the code field
		// untouched.
		sms("10655020", "验证码：123456");
		assertEquals("", text(R.id.input_verify_code_edit));
		sms("10655020074110108", "您的验证码是" + code + "，10分钟内有效");
		assertEquals(code, text(R.id.input_verify_code_edit));
		newPasswordIsUsed("newpw789", PHONE);
	}

	@Test
	public void resetByEmail() {
		forget(R.id.forgetp_from_email, InputEmailFragment.class);
		type(R.id.input_email, EMAIL);
		next("邮件发送成功，请注意查收");
		type(R.id.input_verify_code_edit, server.lastCode(EMAIL));
		newPasswordIsUsed("mail4567", EMAIL);
	}

	@Test
	public void inputPagesRefuseEmptyAndUnknownAddresses() {
		forget(R.id.forgetp_from_phone, InputPhoneFragment.class);
		next("请输入电话号码");
		type(R.id.input_phone_number_edit, "13900000000");
		next("该手机号未注册");
		assertTrue(fragment() instanceof InputPhoneFragment);
		// Back returns to the login page, where the forget button is tapped again for the e-mail
		// path.
		activity.onBackPressed();
		waitFor(() -> fragment() instanceof LoginFragment);
		click(R.id.loginf_forget_password_btn);
		click(R.id.forgetp_from_email);
		next("请输入邮箱");
		type(R.id.input_email, "hgfan#example.com");
		next("该邮箱未注册");
		assertTrue(fragment() instanceof InputEmailFragment);
		// No code may have been issued for the unregistered number.
		assertNull(server.lastCode("13900000000"));
	}

	@Test
	public void resetPageRefusesBadCodeAndPasswords() {
		forget(R.id.forgetp_from_phone, InputPhoneFragment.class);
		type(R.id.input_phone_number_edit, PHONE);
		next("给用户发送短信成功，请注意查收");
		// The wrong code differs from the real one in every case, because each candidate is only
		// used when the code is not that candidate.
		String code = server.lastCode(PHONE), wrong = code.equals("000000") ? "111111" : "000000";
		next("请输入短信中6位数的验证码");
		// Dropping the first character leaves five digits, which fails the six-digit rule just
		// like an empty field.
		type(R.id.input_verify_code_edit, code.substring(1));
		next("请输入短信中6位数的验证码");
		type(R.id.input_verify_code_edit, code);
		type(R.id.reset_password_edit, "abc12345");
		type(R.id.reset_password_confirm, "abc12346");
		next("两次输入的密码不同");
		type(R.id.reset_password_confirm, "abc12345");
		type(R.id.input_verify_code_edit, wrong);
		next("验证码错误");
		type(R.id.input_verify_code_edit, code);
		// An empty password with a blank confirmation must be refused even though the code is
		// right.
		type(R.id.reset_password_edit, "");
		type(R.id.reset_password_confirm, " ");
		next("请输入密码");
		assertTrue(fragment() instanceof ResetPasswordFragment);
	}

	@Test
	public void repliesWithoutAnErrorCodeShowAsFailures() throws Exception {
		forget(R.id.forgetp_from_phone, InputPhoneFragment.class);
		type(R.id.input_phone_number_edit, PHONE);
		next("给用户发送短信成功，请注意查收");
		// HttpRequestServer.host is static. Both addresses are kept so the app can be moved
		// between the test backend and one that answers every action with an HTML error page.
		String backend = HttpRequestServer.host;
		otherBackend(action -> "<html><body>502 Bad Gateway</body></html>");
		String errorPages = HttpRequestServer.host;
		resend("发送短信出错");
		assertTrue(fragment() instanceof ResetPasswordFragment);

		HttpRequestServer.host = backend;
		activity.onBackPressed();
		// Two backs leave the reset page and the phone input page, landing on login.
		activity.onBackPressed();
		waitFor(() -> fragment() instanceof LoginFragment);
		click(R.id.loginf_forget_password_btn);
		click(R.id.forgetp_from_email);
		waitFor(() -> fragment() instanceof InputEmailFragment);
		type(R.id.input_email, EMAIL);
		next("邮件发送成功，请注意查收");
		HttpRequestServer.host = errorPages;
		resend("发送邮件出错");
		assertTrue(fragment() instanceof ResetPasswordFragment);
	}

	/** Ends the resend countdown as its last tick does, taps the resend button and waits for that toast. */
	private void resend(String toast) {
		// The handler is a private field read by reflection; settle() runs the posted message
		// before the button is tapped.
		Handler countdown = ReflectionHelpers.getField(fragment(), "handler");
		countdown.sendMessage(countdown.obtainMessage(1, "重新点击接收验证码"));
		settle();
		// Clears earlier toasts so an older one cannot satisfy the wait.
		ShadowToast.reset();
		click(R.id.reset_password_rereceive_verify_code);
		waitFor(() -> toast.equals(toast()));
	}

	@Test
	public void phoneEmailAndSmsCodeRules() {
		for (String p : new String[] {"13800138000", "19912345678"}) {
			assertTrue(p, StringUtils.matchPhoneNumber(p));
		}
		// Refused: empty input, ten and twelve digits, a leading 2, a letter, a leading space, and
		// null.
		for (String p : new String[] {"", "1380013800", "138001380001", "23800138000", "1380013800a", " 13800138000", null}) {
			assertFalse(p, StringUtils.matchPhoneNumber(p));
		}
		for (String e : new String[] {"hgfan@example.com", "a.b+c@mail.example.cn"}) {
			assertTrue(e, StringUtils.matchEmail(e));
		}
		for (String e : new String[] {"", "hgfan", "hgfan@", "@example.com", "hgfan@example", "hg fan@example.com", "a@b@example.com", null}) {
			assertFalse(e, StringUtils.matchEmail(e));
		}
		// subStringVerify must return the run of exactly six digits and skip a lone digit
		// elsewhere. It must return null for five or seven digits, no digits, or null input.
		assertEquals("123456", StringUtils.subStringVerify("【粉丝会】您的验证码是123456，10分钟内有效"));
		assertEquals("654321", StringUtils.subStringVerify("654321"));
		assertEquals("246810", StringUtils.subStringVerify("第2步：验证码246810"));
		assertNull(StringUtils.subStringVerify("验证码12345，请勿泄露"));
		assertNull(StringUtils.subStringVerify("订单1234567已发货"));
		assertNull(StringUtils.subStringVerify("没有验证码"));
		assertNull(StringUtils.subStringVerify(null));
	}

	private void forget(int entry, Class<?> page) {
		server.setVersion("1.0");
		start(false, null);
		// The launch must end on the login page before the forget button exists to be tapped.
		waitFor(() -> fragment() instanceof LoginFragment);
		click(R.id.loginf_forget_password_btn);
		click(entry);
		waitFor(() -> page.isInstance(fragment()));
	}

	/** Taps the title bar's next and waits for that toast. */
	private void next(String toast) {
		ShadowToast.reset();
		click(R.id.titlebar_next);
		waitFor(() -> toast.equals(toast()));
	}

	private void login(String name, String password) {
		type(R.id.loginf_account_edit, name);
		type(R.id.loginf_password_edit, password);
		click(R.id.titlebar_next);
	}

	/** Sets the new password twice, resets, and logs in: the old password fails, the new one works. */
	private void newPasswordIsUsed(String password, String account) {
		type(R.id.reset_password_edit, password);
		type(R.id.reset_password_confirm, password);
		next("修改密码成功！");
		waitFor(() -> fragment() instanceof LoginFragment);
		// Clears the success toast so that only a toast raised by the login below counts.
		ShadowToast.reset();
		login("hgfan", "hg123456");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		login(account, password);
		waitFor(() -> fragment() instanceof HomeFragment);
	}

	/** Delivers an SMS as the phone does: an SMS-DELIVER PDU (UCS-2 text) in the "pdus" extra. */
	private void sms(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Address digits are packed two per byte, so an odd count is padded with F: the 17 digits
		// of "10655020074110108" become 18.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		// A zero-length service-centre address, then an SMS-DELIVER first octet, the sender's
		// length in digits and the type-of-address byte 0x81.
		o.write(0);
		o.write(4);
		o.write(from.length());
		o.write(0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written low digit first: "10" becomes byte 0x01 and "65" becomes 0x56.
			o.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// Protocol identifier 0, then data coding scheme 8, which marks the text as UCS-2; that is
		// why the body is encoded as UTF-16BE below.
		o.write(0);
		o.write(8);
		// These seven bytes fill the service-centre timestamp field.
		o.writeBytes(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0});
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the user-data length counts bytes, so a six-character body gives 12.
		o.write(text.length);
		o.writeBytes(text);
		// The PDU is carried the way the platform delivers SMS, so the app's receiver parses it as
		// an ordinary message.
		activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {o.toByteArray()}));
		settle();
	}
}
