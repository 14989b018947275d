/*
 * Drives the account-management flows through the UI against the backend server from AppTestBase.
 * It covers binding a phone and an e-mail, the refusals during binding, changing the password and
 * logging out. Helpers log in, open the account screen, and type a value then press the title
 * bar's next button. Each step waits for the expected screen or toast before going on. Results are
 * checked both on screen and by posting straight to the backend, for example by fetching self info
 * or by trying the old password.
 */
package com.prirofen.hg;

import com.prirofen.hg.fragment.AccountManageFragment;
import com.prirofen.hg.fragment.BindPhoneOrEmailFragment1;
import com.prirofen.hg.fragment.BindPhoneOrEmailFragment2;
import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.LoginFragment;
import com.prirofen.hg.fragment.UpdatePasswordFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

	private void openAccount() {
		later(600);
		openSettings();
		click(R.id.set_account_manage);
		waitFor(() -> fragment() instanceof AccountManageFragment);
	}

	/** A new account without phone or e-mail, logged in, on the account screen. */
	private void newAccount() {
		server.setVersion("1.0");
		// Registers the account directly on the backend, so the app only has to log in.
		post("UserRegister", "username", "newfan", "password", "pw123456");
		start(false, null);
		waitFor(() -> fragment() instanceof LoginFragment);
		logIn("newfan", "pw123456");
		openAccount();
	}

	private void logIn(String name, String password) {
		type(R.id.loginf_account_edit, name);
		type(R.id.loginf_password_edit, password);
		click(R.id.titlebar_next);
		waitFor(() -> fragment() instanceof HomeFragment);
	}

	/**
	 * Every form here submits through the title bar's next button.
	 */
	private void next(int field, String text) {
		type(field, text);
		click(R.id.titlebar_next);
	}

	private void bind(int entry, String to) {
		click(entry);
		waitFor(() -> fragment() instanceof BindPhoneOrEmailFragment1);
		next(R.id.input_bind_way_edit, to);
		waitFor(() -> fragment() instanceof BindPhoneOrEmailFragment2);
		// The verification code is read back from the server for that address.
		next(R.id.input_bind_verifycode_edit, server.lastCode(to));
		waitFor(() -> fragment() instanceof AccountManageFragment);
		assertEquals("绑定成功", toast());
	}

	@Test
	public void bindPhoneAndEmail() throws Exception {
		newAccount();
		// A fresh account starts with neither a phone nor an e-mail bound.
		assertEquals("未绑定手机号", text(R.id.account_manage_bind_phone));
		assertEquals("未绑定邮箱", text(R.id.account_manage_bind_email));
		bind(R.id.account_manage_bind_phone_layout, "13900139000");
		assertEquals("13900139000", text(R.id.account_manage_bind_phone));
		bind(R.id.account_manage_bind_email_layout, "newfan@example.com");
		assertEquals("newfan@example.com", text(R.id.account_manage_bind_email));
		// Checks that the bindings reached the backend and not only the screen, using the app's
		// own session.
		JSONObject me = post("UserGetSelfInfo", "se", MainActivity.getSessionId()).getJSONObject("datastr");
		assertEquals("13900139000", me.getString("phone"));
		assertEquals("newfan@example.com", me.getString("email"));
	}

	@Test
	public void bindRefusesBadPhoneTakenPhoneAndWrongCode() {
		newAccount();
		click(R.id.account_manage_bind_phone_layout);
		waitFor(() -> fragment() instanceof BindPhoneOrEmailFragment1);
		// Ten digits fail the local phone check, before any request is sent.
		next(R.id.input_bind_way_edit, "1390013900");
		assertEquals("请输入正确的手机号进行注册", toast());
		// The backend answers this number with the already-registered message.
		next(R.id.input_bind_way_edit, "13800138000");
		waitFor(() -> "该手机号已被注册或绑定".equals(toast()));
		next(R.id.input_bind_way_edit, "13900139000");
		waitFor(() -> fragment() instanceof BindPhoneOrEmailFragment2);
		// Five digits fail the local six-digit check.
		next(R.id.input_bind_verifycode_edit, "12345");
		assertEquals("请输入短信中6位数的验证码", toast());
		// Picks a six-digit code certain to differ from the one sent: 111111 if that code was
		// 000000, otherwise 000000.
		next(R.id.input_bind_verifycode_edit, server.lastCode("13900139000").equals("000000") ? "111111" : "000000");
		waitFor(() -> "验证码错误".equals(toast()));
		// A wrong code keeps the user on the code screen.
		assertTrue(fragment() instanceof BindPhoneOrEmailFragment2);
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		server.setVersion("1.0");
		loggedIn();
		openAccount();
		click(R.id.account_manage_update_password);
		waitFor(() -> fragment() instanceof UpdatePasswordFragment);
		assertEquals("hgfan", text(R.id.update_password_current_account));
		// Submitting the empty form fails locally, first.
		click(R.id.titlebar_next);
		assertEquals("请输入密码", toast());
		type(R.id.update_password_new, "newpass1");
		next(R.id.update_password_new_confirm, "newpass2");
		assertEquals("两次输入的新密码不一致", toast());
		// The new passwords now match but the current one is wrong, so the server rejects the
		// change.
		type(R.id.update_password_current, "wrong");
		next(R.id.update_password_new_confirm, "newpass1");
		waitFor(() -> "原密码错误".equals(toast()));
		// With the right current password the app goes to the login screen with the account name
		// filled in.
		next(R.id.update_password_current, "hg123456");
		waitFor(() -> fragment() instanceof LoginFragment);
		assertEquals("hgfan", text(R.id.loginf_account_edit));
		// errorcode 1 for the old password shows the change reached the backend.
		assertEquals(1, post("UserLogin", "username", "hgfan", "password", "hg123456").getInt("errorcode"));
		logIn("hgfan", "newpass1");
	}

	@Test
	public void logOutAfterConfirmingEndsTheSession() {
		server.setVersion("1.0");
		loggedIn();
		String se = MainActivity.getSessionId();
		openAccount();
		click(R.id.account_manage_exit_login);
		// Declining closes the dialog without leaving the account screen.
		click(R.id.is_exit_no_btn);
		// The dialog's yes button can no longer be found, so the dialog is gone.
		assertNull(windows().get(0).findViewById(R.id.is_exit_yes_btn));
		assertTrue(fragment() instanceof AccountManageFragment);
		click(R.id.account_manage_exit_login);
		click(R.id.is_exit_yes_btn);
		waitFor(() -> fragment() instanceof LoginFragment);
		assertEquals("hgfan", text(R.id.loginf_account_edit));
		// Polls the backend until the old session id gets errorcode 1, showing the logout ended
		// the session there too.
		waitFor(() -> post("UserExactLogin", "se", se).optInt("errorcode") == 1);
	}
}
