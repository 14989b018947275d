/*
 * Tests daily sign-in, opened from the home page's centre button, against the test backend. home()
 * logs in, waits until the activity has loaded its private sign state, lets the page settle and
 * opens the sign popup. sign() searches every window for popup views, and colour() samples
 * natively drawn pixels to tell which animation is showing. otherSession() lets a test sign in
 * through the backend without the app's knowledge.
 */
package com.prirofen.hg;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignTest extends AppTestBase {

	private void home() {
		loggedIn();
		// userIsSignState is read by reflection; the empty string means the state has not arrived
		// yet.
		waitFor(() -> !"".equals(ReflectionHelpers.getField(activity, "userIsSignState")));
		later(2000);
		click(R.id.bottombar_center_btn);
	}

	/** The sign popup's view, shown or not; null when the popup is closed. */
	private View sign(int id) {
		for (View root : windows()) {
			if (root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return null;
	}

	/** The colour that the popup's window shows in that view, below the word at its centre, drawn into a bitmap. */
	private int colour(int id) {
		View v = view(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Sampling three quarters of the way down reads below a centred word. Masking off alpha
		// lets the result compare with six-digit colour literals.
		return drawn(v.getRootView()).getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() * 3 / 4) & 0xFFFFFF;
	}

	private String days() {
		return ((TextView) sign(R.id.sign_message_day)).getText() + " " + ((TextView) sign(R.id.sign_message_gxb)).getText();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tapTheTipToSignInForDaysAndCoins() throws Exception {
		home();
		assertEquals(0xFF9800, colour(R.id.sign_tip_gif));
		assertFalse(sign(R.id.sign_message_layout).isShown());
		click(R.id.sign_tip_gif);
		assertEquals(0x43A047, colour(R.id.sign_animation_gif));
		waitFor(() -> days().equals("连续签到：1天 总庚心币：21"));
		later(2900);
		assertTrue(view(R.id.sign_message_layout).isShown());
		JSONObject me = post("UserGetSelfInfo", "se", MainActivity.getSessionId()).getJSONObject("datastr");
		// The backend must agree with the popup: one day in a row and 21 coins.
		assertEquals("1 21", me.getString("days") + " " + me.getString("score"));
		later(1600);
		// By now the popup has closed on its own, so none of its views can be found.
		assertNull(sign(R.id.sign_message_layout));
		click(R.id.bottombar_center_btn);
		assertFalse(sign(R.id.sign_tip_gif).isShown());
		assertTrue(view(R.id.sign_message_layout).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signedElsewhereTodayShowsTheSignedPopup() throws Exception {
		post("UserSign", "se", otherSession());
		home();
		assertFalse(sign(R.id.sign_tip_gif).isShown());
		assertEquals(0x9E9E9E, colour(R.id.sign_animation_gif));
		assertTrue(view(R.id.sign_message_layout).isShown());
		assertEquals("连续签到：1天 总庚心币：21", days());
	}

	@Test
	public void secondSignInTheSameDayIsRefused() throws Exception {
		home();
		post("UserSign", "se", otherSession());
		click(R.id.sign_tip_gif);
		waitFor(() -> "今天已经签到过了".equals(toast()));
		// A refused sign must leave the counts as they were before it.
		assertEquals("连续签到：0天 总庚心币：20", days());
	}
}
