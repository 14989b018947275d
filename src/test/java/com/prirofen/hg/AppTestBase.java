package com.prirofen.hg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.hg.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/** Runs the app as its user does: MainActivity under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startBackend() throws Exception {
		server = StartApp.startBackend();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Starts the app; a later start finds the stored session and the login count. */
	protected MainActivity start(boolean firstStart, String sessionId) {
		Context app = RuntimeEnvironment.getApplication();
		if (!firstStart) {
			app.getSharedPreferences("loginCount", Context.MODE_PRIVATE).edit().putInt("loginCount", 1).commit();
		}
		if (sessionId != null) {
			app.getSharedPreferences("sessionId", Context.MODE_PRIVATE).edit().putString("sessionId", sessionId).commit();
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/** A later start without a live session, then a log-in with the seed's account: the home page. */
	protected MainActivity loggedIn() {
		start(false, null);
		waitFor(() -> fragment() instanceof com.prirofen.hg.fragment.LoginFragment);
		type(R.id.loginf_account_edit, "hgfan");
		type(R.id.loginf_password_edit, "hg123456");
		click(R.id.titlebar_next);
		waitFor(() -> fragment() instanceof HomeFragment);
		return activity;
	}

	protected void settle() {
		StartApp.settle(300);
	}

	/** Runs the app until the condition holds (at most 5 s), and fails if it never does. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out; screen:\n" + StartApp.screen(activity) + "toast: " + toast(), System.currentTimeMillis() < end);
			StartApp.settle(30);
		}
		settle();
	}

	protected Fragment fragment() {
		return StartApp.current(activity);
	}

	/** The windows on the screen, the top one first: popups, then the activity. */
	protected static List<View> windows() {
		List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
		java.util.Collections.reverse(roots);
		return roots;
	}

	/** The shown view with that id, in the top window that has one. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		for (View root : windows()) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) {
				return (T) v;
			}
		}
		throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on the screen:\n" + StartApp.screen(activity));
	}

	protected void click(int id) {
		view(id).performClick();
		settle();
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The text of the last toast that ToastUtils showed, or null. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || !(toast.getView() instanceof ViewGroup)) {
			return null;
		}
		return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
	}
}
