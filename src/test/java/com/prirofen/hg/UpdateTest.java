/*
 * Tests the update check. The backend serves v.properties (version, size, url), and the app
 * compares that version with its own installed version. A newer version opens a popup that
 * downloads the package with a progress bar and then starts the package installer. Otherwise, or
 * after 稍后 (cancel), the settings screen's manual check reports the app as up to date. The offered
 * version is changed per test through server.setVersion.
 */
package com.prirofen.hg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

	@Test
	public void newerVersionDownloadsWithProgressAndAsksToInstall() throws Exception {
		start(false, null);
		waitFor(() -> "1.1".equals(activity.getNewVersion()));
		later(600);
		// The backend serves this file as the update package, so both the progress bar's max and
		// its final progress must equal its byte size.
		long size = Files.size(Path.of("stubs/backend/update.apk.txt"));
		assertEquals("检查到最新版本,请及时更新哦！\n版本号：1.1\n安装包大小：0 MB", text(R.id.update_message));
		assertFalse(shown(R.id.load_progress));
		click(R.id.immediately_update);
		waitFor(() -> "安装".equals(text(R.id.immediately_update)));
		ProgressBar bar = view(R.id.load_progress);
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		assertFalse(shown(R.id.cancel_update));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download is written to the external cache directory as NewestHanGeng.apk, and the
		// installer intent points at that file.
		assertEquals(Uri.fromFile(new File(activity.getExternalCacheDir(), "NewestHanGeng.apk")), install.getData());
		assertEquals(size, new File(install.getData().getPath()).length());
	}

	@Test
	public void versionPartsCompareAsNumbers() {
		Context app = RuntimeEnvironment.getApplication();
		// The installed version is 1.9 and 1.10 is offered: compared as strings, "1.9" would rank
		// higher, but compared as numbers 10 > 9, so the popup must appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		server.setVersion("1.10");
		loggedIn();
		waitFor(() -> "1.10".equals(activity.getNewVersion()));
		later(600);
		assertEquals("检查到最新版本,请及时更新哦！\n版本号：1.10\n安装包大小：0 MB", text(R.id.update_message));
		click(R.id.cancel_update);
		openSettings();
		// The set_update_tip marker in settings shows that a newer version is waiting.
		assertTrue(view(R.id.set_update_tip).isShown());
	}

	@Test
	public void laterClosesThePopupAndSettingsSayUpToDate() {
		loggedIn();
		waitFor(() -> "1.1".equals(activity.getNewVersion()));
		later(600);
		click(R.id.cancel_update);
		assertFalse(shown(R.id.update_message));
		// The offered version is lowered to the app's own version 1.0, so the manual check must
		// report it as current. The two loop rounds show the popup can be reopened after it is
		// closed.
		server.setVersion("1.0");
		openSettings();
		for (int i = 0; i < 2; i++) {
			click(R.id.set_update);
			waitFor(() -> shown(R.id.update_message));
			assertEquals("当前版本(1.0)已经是最新版本，无需更新！", text(R.id.update_message));
			assertFalse(shown(R.id.immediately_update));
			click(R.id.cancel_update);
			assertFalse(shown(R.id.update_message));
		}
	}
}
