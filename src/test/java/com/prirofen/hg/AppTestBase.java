package com.prirofen.hg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.SetFragment;

import com.prirofen.hg.http.server.HttpRequestServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.json.JSONObject;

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
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its user does: MainActivity under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendServer server;
	private com.sun.net.httpserver.HttpServer otherBackend;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** A fresh process: the backend stand-in, and none of the app's static state of a test before. */
	@Before
	public void startBackend() throws Exception {
		server = StartApp.startBackend();
		MainActivity.resp = null;
		MainActivity.isLoginFromWX = false;
		ReflectionHelpers.setStaticField(MainActivity.class, "user", null);
	}

	@After
	public void stopBackend() {
		server.stop();
		if (otherBackend != null) {
			otherBackend.stop(0);
		}
	}

	/** Points the app at another backend that answers each action (its name, as "UserLogin") with what reply gives. */
	protected void otherBackend(UnaryOperator<String> reply) throws IOException {
		otherBackend = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		otherBackend.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			byte[] body = reply.apply(path.substring(path.lastIndexOf('/') + 1).replace(".do", "")).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		otherBackend.start();
		HttpRequestServer.host = "http://127.0.0.1:" + otherBackend.getAddress().getPort() + "/mx_srv2/user/";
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

	/** Opens the settings from the right slide menu. */
	protected void openSettings() {
		click(R.id.open_slid_menu_right);
		click(R.id.slide_menu_right_set);
		later(400);
		waitFor(() -> fragment() instanceof SetFragment);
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

	/** Lets ms of the app's clock pass, so that its delayed messages run, then settles. */
	protected void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** The backend's answer to an action sent from another device; values are form-encoded once. */
	protected static JSONObject post(String action, String... kv) {
		try {
			StringBuilder body = new StringBuilder("pdid=hangeng");
			for (int i = 0; i < kv.length; i += 2) {
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(HttpRequestServer.host + action + ".do").openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A session of the seed's account on another device. */
	protected static String otherSession() {
		return post("UserLogin", "username", "hgfan", "password", "hg123456").optJSONObject("datastr").optString("se");
	}

	/** The backend's account whose field has that value (its fields "u", member details "vip"), or null. */
	protected Object account(String key, String value) {
		for (Object a : ReflectionHelpers.<List<?>>getField(server, "accounts")) {
			if (value.equals(ReflectionHelpers.<Map<String, String>>getField(a, "u").get(key))) {
				return a;
			}
		}
		return null;
	}

	/** The fields of that account, or null. */
	protected Map<String, String> user(String key, String value) {
		Object a = account(key, value);
		return a == null ? null : ReflectionHelpers.getField(a, "u");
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

	/** Whether a view with that id is on the screen. */
	protected boolean shown(int id) {
		try {
			return view(id) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** The view drawn into a bitmap of its size (under @GraphicsMode(NATIVE) it holds real pixels). */
	protected static Bitmap drawn(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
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
