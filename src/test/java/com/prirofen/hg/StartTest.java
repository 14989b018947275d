/*
 * Tests what a launch leads to. A first start shows the welcome page. Later starts reach home or
 * login depending on the stored session and the backend's answer. pass() advances the main
 * looper's clock in 16 ms steps with the choreographer paused, so animations move only as time
 * passes. tap() clicks a view and then passes 500 ms.
 */
package com.prirofen.hg;

import android.os.Looper;
import android.view.View;

import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.LoginFragment;
import com.prirofen.hg.fragment.Register1Fragment;
import com.prirofen.hg.fragment.WelcomeFragment;
import com.prirofen.hg.utils.ProjectUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	/** Lets ms of app time pass; frames wait for the clock, so running animators do not spin idle(). */
	private void pass(long ms) {
		ShadowChoreographer.setPaused(true);
		// Runs 16 ms steps until ms is reached, so pass(500) runs 32 steps, or 512 ms.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Taps the view, then lets the app run half a second. */
	private void tap(int id) {
		view(id).performClick();
		pass(500);
	}

	@Test
	public void firstStartShowsWelcomeWithLoginAndRegister() {
		start(true, null);
		assertTrue(fragment() instanceof WelcomeFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.titlebar).getVisibility());
		assertEquals("登录", text(R.id.login_btn));
		assertEquals("注册", text(R.id.register_btn));
		View one = view(R.id.iv_welcome1), two = view(R.id.iv_welcome2);
		pass(4000);
		// After 4 s the first welcome image has faded out and the second has faded in; 3 s later
		// they have swapped back.
		assertEquals(0f, one.getAlpha(), 0.01f);
		assertEquals(1f, two.getAlpha(), 0.01f);
		pass(3000);
		assertEquals(1f, one.getAlpha(), 0.01f);
		assertEquals(0f, two.getAlpha(), 0.01f);

		tap(R.id.user_agree);
		// The agreement text must be the asset file's content, unchanged.
		assertEquals(ProjectUtils.getAssetsText(activity, "user_protocol.txt"), text(R.id.user_argee_text));
		assertTrue(text(R.id.user_argee_text).startsWith("用户注册协议"));
		tap(R.id.user_agree_content_layout);
		assertTrue(shown(R.id.user_argee_text));
		tap(R.id.user_argee_layout);
		assertFalse(shown(R.id.user_argee_text));

		tap(R.id.register_btn);
		assertTrue(fragment() instanceof Register1Fragment);
		activity.onBackPressed();
		pass(500);
		assertTrue(fragment() instanceof WelcomeFragment);
		tap(R.id.login_btn);
		assertTrue(fragment() instanceof LoginFragment);
		pass(4000); // the welcome page's animations end
	}

	@Test
	public void laterStartWithLiveSessionLoadsUserAndHome() {
		start(false, otherSession());
		waitFor(() -> fragment() instanceof HomeFragment);
		assertEquals("hgfan", activity.getCurrentUser().getUsername());
		later(600);
		assertTrue(text(R.id.update_message).contains("1.1"));
	}

	@Test
	public void laterStartWithDeadSessionOrNoAnswerShowsLogin() {
		start(false, "dead-session");
		waitFor(() -> fragment() instanceof LoginFragment);
		// A login page reached from a dead session shows no back button.
		assertEquals(View.GONE, activity.findViewById(R.id.titlebar_back).getVisibility());
		// The activity is torn down and the server stopped, so the second start gets no answer and
		// must still end on the login page.
		controller.pause().stop().destroy();
		server.stop();
		start(false, null);
		waitFor(() -> fragment() instanceof LoginFragment);
	}
}
