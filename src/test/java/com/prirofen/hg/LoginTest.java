/*
 * Logs in through the login fragment's account and password fields and the title bar's next
 * button. The tests check that home opens with a session the backend accepts, that empty fields
 * and a wrong password are refused with toasts, and that a log-in started from the welcome screen
 * leaves nothing on the back stack.
 */
package com.prirofen.hg;

import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

	private void logIn(String name, String password) {
		type(R.id.loginf_account_edit, name);
		type(R.id.loginf_password_edit, password);
		click(R.id.titlebar_next);
	}

	@Test
	public void logInWithNameAndPasswordOpensHome() throws Exception {
		start(false, null);
		waitFor(() -> fragment() instanceof LoginFragment);
		assertEquals("完成", text(R.id.titlebar_next));
		logIn("hgfan", "hg123456");
		waitFor(() -> fragment() instanceof HomeFragment);
		// The app's session id is posted from outside the app; errorcode 0 means the backend holds
		// it as live.
		assertEquals(0, post("UserExactLogin", "se", MainActivity.getSessionId()).getInt("errorcode"));
	}

	@Test
	public void emptyNameOrPasswordAndWrongPasswordAreRefused() throws Exception {
		start(false, null);
		waitFor(() -> fragment() instanceof LoginFragment);
		logIn(" ", "hg123456");
		assertEquals("请输入用户名", toast());
		logIn("hgfan", "");
		assertEquals("请输入密码", toast());
		logIn("hgfan", "wrong1");
		// The expected toast is the backend's own reply to the same wrong password, read from its
		// "massage" field, so the test holds whatever text the backend sends.
		String massage = post("UserLogin", "username", "hgfan", "password", "wrong1").getString("massage");
		waitFor(() -> massage.equals(toast()));
		assertTrue(fragment() instanceof LoginFragment);
	}

	@Test
	public void logInFromWelcomeLeavesNoLoginBehind() {
		// A first start shows the welcome screen with its login button; later(500) lets the login
		// fragment's delayed messages run before typing.
		start(true, null);
		click(R.id.login_btn);
		waitFor(() -> fragment() instanceof LoginFragment);
		later(500);
		logIn("hgfan", "hg123456");
		waitFor(() -> fragment() instanceof HomeFragment);
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
	}
}
