/*
 * Runs sign-up from the welcome page and checks the accounts the backend stored through user().
 * register1 fills the first page on the phone or e-mail tab and taps next. registerTo continues
 * with the code the test server recorded for that address up to the nickname page, and nickname
 * submits that page. Other tests check the error toasts each step raises for bad input. One test
 * draws the resend countdown with native graphics and checks that its text stands out from the
 * button.
 */
package com.prirofen.hg;

import android.text.InputType;
import android.widget.TextView;

import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.InputUserMessageFragment;
import com.prirofen.hg.fragment.InputUserNickeFragment;
import com.prirofen.hg.fragment.Register1Fragment;
import com.prirofen.hg.fragment.Register2Fragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {

	/** Welcome → 注册 → Register1 on the phone or e-mail tab with that address and a password, 下一步. */
	private void register1(boolean email, String address) {
		server.setVersion("1.0");
		start(true, null);
		click(R.id.register_btn);
		waitFor(() -> fragment() instanceof Register1Fragment);
		later(400);
		if (email) {
			click(R.id.register1_email_nav);
			// The e-mail tab must switch the field to an e-mail keyboard, the bitwise or of the
			// text class and the e-mail-address variation.
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((TextView) view(R.id.register1_username_edit)).getInputType());
		}
		type(R.id.register1_username_edit, address);
		type(R.id.register1_password_edit, "pw1234");
		click(R.id.titlebar_next);
	}

	/** Registers with the code the backend sent, up to the nickname screen. */
	private void registerTo(boolean email, String address) {
		register1(email, address);
		waitFor(() -> fragment() instanceof Register2Fragment);
		// Types the code the test server last issued for this address.
		type(R.id.register2_verifycode_edit, server.lastCode(address));
		click(R.id.titlebar_next);
		waitFor(() -> fragment() instanceof InputUserNickeFragment);
	}

	/** The contrast of two colours as WCAG counts it, from 1 to 21. */
	private static double contrast(int a, int b) {
		double[] l = new double[2];
		for (int k = 0; k < 2; k++) {
			int c = k == 0 ? a : b;
			for (int i = 0; i < 3; i++) {
				// Shifts of 16, 8 and 0 take red, green and blue from the packed colour, and the
				// alpha byte is ignored. Each channel is scaled to 0..1 and linearised: small
				// values are divided by 12.92, the rest go through the 2.4 power curve. The
				// results are then weighted into relative luminance.
				double s = (c >> (16 - 8 * i) & 0xFF) / 255.0;
				l[k] += new double[] {0.2126, 0.7152, 0.0722}[i] * (s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4));
			}
		}
		// The lighter luminance always goes on top, so argument order does not matter: white on
		// black gives (1 + 0.05) / (0 + 0.05) = 21, and equal colours give 1.
		return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
	}

	private void nickname(String nickname) {
		type(R.id.input_user_message_nicke, nickname);
		click(R.id.input_user_message_complete);
	}

	@Test
	public void registerByPhone() {
		registerTo(false, "13900139000");
		nickname("新粉丝");
		waitFor(() -> fragment() instanceof InputUserMessageFragment);
		assertEquals("跳过", text(R.id.titlebar_next));
		click(R.id.titlebar_next);
		waitFor(() -> fragment() instanceof HomeFragment);
		Map<String, String> u = user("username", "13900139000");
		assertEquals("13900139000", u.get("phone"));
		assertEquals("新粉丝", u.get("nickname"));
		// Skipping the details page leaves rz at "0"; the certification test expects "1" after
		// submitting them.
		assertEquals("0", u.get("rz"));
	}

	@Test
	public void registerByEmailAndCertify() {
		registerTo(true, "new@example.com");
		nickname("邮箱粉丝");
		waitFor(() -> fragment() instanceof InputUserMessageFragment);
		type(R.id.input_user_message_realname_edit, "李四");
		type(R.id.input_user_message_cardtype_edit, "11010119900101123X");
		type(R.id.input_user_message_phone_edit, "13900139000");
		type(R.id.input_user_message_email_edit, "new@example.com");
		click(R.id.input_user_message_submit);
		waitFor(() -> fragment() instanceof HomeFragment);
		assertEquals("认证成功", toast());
		Map<String, String> u = user("username", "new@example.com");
		assertEquals("new@example.com", u.get("email"));
		// The account's phone stays empty even though the certification form carried a number.
		assertEquals("", u.get("phone"));
		assertEquals("1", u.get("rz"));
	}

	@Test
	public void registerRefusesTakenOrMalformedAddressesAndWrongCodes() {
		register1(false, "13800138000");
		waitFor(() -> "该手机已经注册过，可使用该账号进行登陆".equals(toast()));
		// Ten digits, one short of a mobile number; the toast is checked without waiting, so the
		// refusal must happen at once.
		type(R.id.register1_username_edit, "1380013800");
		click(R.id.titlebar_next);
		assertEquals("请输入正确的手机号进行注册", toast());
		click(R.id.register1_email_nav);
		type(R.id.register1_username_edit, "hgfan@example.com");
		type(R.id.register1_password_edit, "pw1234");
		click(R.id.titlebar_next);
		waitFor(() -> "该邮箱已经注册过，可使用该账号进行登陆".equals(toast()));
		type(R.id.register1_username_edit, "hgfan@example");
		click(R.id.titlebar_next);
		assertEquals("请输入正确的邮箱地址进行注册", toast());
		assertTrue(fragment() instanceof Register1Fragment);

		click(R.id.register1_phone_nav);
		// Returning to the phone tab must bring back the number typed there earlier, not the
		// e-mail address typed since.
		assertEquals("1380013800", text(R.id.register1_username_edit));
		type(R.id.register1_username_edit, "13900139000");
		click(R.id.titlebar_next);
		waitFor(() -> fragment() instanceof Register2Fragment);
		type(R.id.register2_verifycode_edit, "12345");
		click(R.id.titlebar_next);
		assertEquals("请输入短信中6位数的验证码", toast());
		// Picks a six-digit code that can never match the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(R.id.register2_verifycode_edit, server.lastCode("13900139000").equals("000000") ? "111111" : "000000");
		click(R.id.titlebar_next);
		waitFor(() -> "验证码错误".equals(toast()));
		assertTrue(fragment() instanceof Register2Fragment);
		// A wrong code must not create the account.
		assertNull(user("username", "13900139000"));
	}

	@Test
	public void nicknameAfterRegister() {
		registerTo(false, "13700137000");
		nickname("  ");
		assertEquals("请输入用户昵称", toast());
		nickname("一二三四五六七八九十十");
		assertEquals("请输入小于10个字符的用户昵称", toast());
		assertTrue(fragment() instanceof InputUserNickeFragment);
		// Exactly ten characters passes, where eleven was refused.
		nickname("一二三四五六七八九十");
		waitFor(() -> fragment() instanceof InputUserMessageFragment);
		assertEquals("一二三四五六七八九十", user("phone", "13700137000").get("nickname"));
		assertEquals("一二三四五六七八九十", activity.getCurrentUser().getNickname());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void resendCountdownReadsOnItsButton() {
		register1(false, "13900139000");
		waitFor(() -> fragment() instanceof Register2Fragment);
		TextView countdown = view(R.id.reset_password_rereceive_verify_code);
		assertTrue(countdown.getText().toString().endsWith("秒后可重新点击接收验证码"));
		// The button's background is sampled at pixel (1, 1) of the drawn view, and its contrast
		// with the text colour must be at least 3.
		assertTrue(contrast(countdown.getCurrentTextColor(), drawn(countdown).getPixel(1, 1)) >= 3);
	}
}
