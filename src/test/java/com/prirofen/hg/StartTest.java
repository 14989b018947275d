package com.prirofen.hg;

import com.prirofen.hg.fragment.WelcomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsWelcomeWithLoginAndRegister() {
		start(true, null);
		assertTrue(fragment() instanceof WelcomeFragment);
		assertEquals("登录", text(R.id.login_btn));
		assertEquals("注册", text(R.id.register_btn));
	}
}
