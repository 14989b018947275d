/*
 * Robolectric tests for the Weibo, QQ and WeChat login buttons. Each test fakes the provider's
 * reply and checks one of two outcomes: the app reaches HomeFragment with a user and a stored
 * session, or it stays on LoginFragment with a toast. Every test starts from atLogin, which sets
 * the update version to 1.0, starts the app logged out and waits for the login screen. Weibo and
 * QQ replies go through answer, which returns an activity result to the request the button
 * started. WeChat replies go through wechatAnswers, which runs WXEntryActivity with the reply and
 * then pauses and resumes the main activity. Outcomes are read from MainActivity's static user
 * field, the sessionId preferences and the toast.
 */
package com.prirofen.hg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirofen.hg.bean.User;
import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.LoginFragment;
import com.prirofen.hg.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends AppTestBase {

	/**
	 * Intent actions the Weibo and QQ buttons must start; answer fails if the started request
	 * carries a different action.
	 */
	private static final String WEIBO = "com.sina.weibo.sdk.action.AUTH", QQ = "com.tencent.qq.action.LOGIN";

	@Before
	public void atLogin() {
		server.setVersion("1.0");
		start(false, null);
		waitFor(() -> fragment() instanceof LoginFragment);
	}

	/** Taps the button, then plays the service's app: answers the started request with the result and extras. */
	private void answer(int button, String action, int result, String... extras) {
		click(button);
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, sent.intent.getAction());
		Intent data = new Intent();
		// Extras are alternating key/value pairs, so "uid", "5566778899" becomes the extra
		// uid=5566778899; an odd count would index past the end on the last key.
		for (int i = 0; i < extras.length; i += 2) {
			data.putExtra(extras[i], extras[i + 1]);
		}
		// The result is returned on the intent that was sent, as if the provider's app had
		// finished that request, so the activity's result handler sees it.
		shadowOf(activity).receiveResult(sent.intent, result, data);
		settle();
	}

	/** Plays WeChat: answers the SendAuth request through WXEntryActivity, then MainActivity comes back. */
	private void wechatAnswers(int errCode, String code) {
		click(R.id.loginf_weixin);
		Intent req = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm.sdk.action.AUTH", req.getAction());
		// The request's state is copied into the reply together with errCode and code, as a WeChat
		// auth response carries it back.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", errCode)
				.putExtra("code", code).putExtra("state", req.getStringExtra("state"))).setup();
		// Returning from WXEntryActivity is imitated by pausing and resuming the main activity;
		// wechatLogin then expects isLoginFromWX to be false again.
		controller.pause().resume();
		settle();
	}

	private static User user() {
		// A null value means nobody is logged in, which assertStillAtLogin relies on.
		return ReflectionHelpers.getStaticField(MainActivity.class, "user");
	}

	private void assertHomeAs(String nickname) {
		waitFor(() -> fragment() instanceof HomeFragment);
		assertEquals(nickname, user().getNickname());
		// A non-empty sessionId preference shows that the session returned by the backend's
		// third-party login was saved.
		assertFalse(activity.getSharedPreferences("sessionId", Context.MODE_PRIVATE).getString("sessionId", "").isEmpty());
	}

	private void assertStillAtLogin(String message) {
		// With a null message this waits until toast() gives null, which is how the denied WeChat
		// case expects no toast at all.
		waitFor(() -> java.util.Objects.equals(message, toast()));
		assertTrue(fragment() instanceof LoginFragment);
		assertNull(user());
	}

	@Test
	public void weiboLogin() {
		answer(R.id.loginf_weibo, WEIBO, Activity.RESULT_OK, "uid", "5566778899", "access_token", "wbtoken", "expires_in", "3600",
				"screen_name", "微博庚粉");
		assertHomeAs("微博庚粉");
		assertEquals("5566778899", user().getWeiboid());
		assertEquals("wbtoken", activity.getSharedPreferences("weibo_access_token", Context.MODE_PRIVATE).getString("access_token", null));
	}

	@Test
	public void weiboCancelledOrExpiredStaysAtLogin() {
		answer(R.id.loginf_weibo, WEIBO, Activity.RESULT_CANCELED);
		assertStillAtLogin("授权取消");
		// An expires_in of "0" is the expired-token case: it must toast 授权失败 and store no uid in
		// the weibo_access_token preferences.
		answer(R.id.loginf_weibo, WEIBO, Activity.RESULT_OK, "uid", "5566778899", "access_token", "wbtoken", "expires_in", "0");
		assertStillAtLogin("授权失败");
		assertNull(activity.getSharedPreferences("weibo_access_token", Context.MODE_PRIVATE).getString("uid", null));
	}

	@Test
	public void qqLogin() {
		// The nickname contains a space and '&', so it only arrives intact if it survives form
		// encoding; the backend URL-decodes QQ nicknames a second time.
		answer(R.id.loginf_qq, QQ, Activity.RESULT_OK, "openid", "QQOPEN42", "access_token", "qqtoken", "nickname", "企鹅 庚粉&1");
		assertHomeAs("企鹅 庚粉&1");
		assertEquals("QQOPEN42", user().getOpenid());
	}

	@Test
	public void qqCancelledOrFailedStaysAtLogin() {
		answer(R.id.loginf_qq, QQ, Activity.RESULT_CANCELED);
		assertStillAtLogin("取消授权");
		answer(R.id.loginf_qq, QQ, Activity.RESULT_OK, "nickname", "企鹅");
		assertStillAtLogin("授权出错，请重试！");
	}

	@Test
	public void wechatLogin() {
		wechatAnswers(0, "wxcode001");
		// The backend's Oauth2CodeWx looks up the code in its wx table from the seed file and
		// answers with that entry's openid and nickname.
		assertHomeAs("微信庚粉");
		assertEquals("oWX0001hgfan", user().getOpenid());
		assertFalse(MainActivity.isLoginFromWX);
	}

	@Test
	public void wechatDeniedOrUnknownCodeStaysAtLogin() {
		// errCode -4 is WeChat's auth-denied code; no code is sent, and the test expects no toast.
		wechatAnswers(-4, null);
		assertStillAtLogin(null);
		wechatAnswers(0, "nosuchcode");
		assertStillAtLogin("微信授权失败，请重新授权");
	}
}
