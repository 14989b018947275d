package com.prirofen.hg;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirofen.hg.http.server.HttpRequestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the backend stand-in on 127.0.0.1, the app pointed at it, MainActivity under
 * Robolectric (its host), then prints the screen that shows.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts the backend stand-in on a free port and points the app at it. */
	public static BackendServer startBackend() throws Exception {
		BackendServer server = new BackendServer(0);
		HttpRequestServer.host = "http://127.0.0.1:" + server.port() + "/mx_srv2/user/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Runs the main looper while the app's background requests come back, for about ms milliseconds. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment shown in the fragment container. */
	public static Fragment current(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** What the screen shows: the fragment, the title bar and the texts and buttons of the content. */
	public static String screen(MainActivity activity) {
		StringBuilder sb = new StringBuilder();
		Fragment fragment = current(activity);
		sb.append("fragment: ").append(fragment == null ? "-" : fragment.getClass().getSimpleName()).append('\n');
		View titleBar = activity.findViewById(R.id.titlebar);
		sb.append("title bar: ").append(titleBar.getVisibility() == View.VISIBLE
				? ((TextView) activity.findViewById(R.id.titlebar_text)).getText() : "(hidden)").append('\n');
		if (fragment != null && fragment.getView() != null) {
			texts(fragment.getView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String kind = view instanceof EditText ? "field" : view instanceof Button || view.isClickable() ? "button" : "text";
			CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				sb.append("  ").append(kind).append(": ").append(shown).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}

	@Test
	public void start() throws Exception {
		BackendServer server = startBackend();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			settle(1500);
			System.out.println("backend stand-in: " + HttpRequestServer.host);
			System.out.print(screen(activity));
		} finally {
			server.stop();
		}
	}
}
