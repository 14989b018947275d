/*
 * Covers the settings page of a logged-in user: cache size and clearing, the push toggle, feedback
 * stored by the test server, the rate-the-app link, the update check, and sharing to WeChat and
 * Weibo. started() drains Robolectric's queue of started activities, so each call sees only
 * intents started since the previous call. shareToWX relies on this to check the intent sent after
 * the share dialog is confirmed. advices() reads the feedback list the test server keeps.
 */
package com.prirofen.hg;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.prirofen.hg.fragment.AdviseFragment;
import com.prirofen.hg.fragment.SetFragment;
import com.umeng.message.PushAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

	/** The last activity the app started, or null. */
	private Intent started() {
		Intent last = null;
		// Each getNextStartedActivity call removes one intent, so the loop ends on the newest one
		// and leaves the queue empty.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	private int kb() {
		// The label reads like "512KB"; removing the unit leaves the number.
		return Integer.parseInt(text(R.id.set_cache_number).replace("KB", ""));
	}

	private List<String[]> advices() {
		// Reads the test server's private advices list by reflection.
		return ReflectionHelpers.getField(server, "advices");
	}

	private void advise(String content) {
		click(R.id.set_advise);
		waitFor(() -> fragment() instanceof AdviseFragment);
		type(R.id.advise_edit, content);
		click(R.id.advise_commit_btn);
	}

	private Intent shareToWX(int entry) {
		click(entry);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText editor = (EditText) shadowOf(dialog).getView();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent sent = started();
		if (sent != null) {
			assertEquals("com.tencent.mm.sdk.action.SEND", sent.getAction());
			// The shared text must be exactly what the dialog's editor held when it was confirmed.
			assertEquals(editor.getText().toString(), sent.getStringExtra("text"));
		}
		return sent;
	}

	@Test
	public void settingsEntriesReachTheirResults() throws Exception {
		server.setVersion("1.0");
		loggedIn();
		File dataDir = new File(activity.getApplicationInfo().dataDir);
		File cached = new File(activity.getCacheDir(), "img.bin"), web = new File(dataDir, "app_webview/a/b.bin");
		web.getParentFile().mkdirs();
		// 300 KB in the cache directory plus 200 KB under app_webview make at least 500 KB, which
		// the size label must include.
		Files.write(cached.toPath(), new byte[300 * 1024]);
		Files.write(web.toPath(), new byte[200 * 1024]);
		later(600);
		openSettings();
		int before = kb();
		assertTrue(before >= 500);
		click(R.id.set_clear_cache);
		assertEquals("已为你清除" + before + "KB缓存", toast());
		assertFalse(cached.exists() || web.getParentFile().exists());
		// The shown size must drop by more than 490 KB once both files are gone.
		assertTrue(kb() < before - 490);

		assertFalse(PushAgent.getInstance(activity).isEnabled());
		click(R.id.set_pull_message_toggle_btn);
		assertTrue(PushAgent.getInstance(activity).isEnabled());

		advise("希望多办见面会");
		assertEquals("发表意见成功，感谢提出您宝贵的建议", toast());
		waitFor(() -> fragment() instanceof SetFragment);
		String[] kept = advices().get(advices().size() - 1);
		// Each stored entry is an array with the username at 0 and the content at 2.
		assertEquals("hgfan", kept[0]);
		assertEquals("希望多办见面会", kept[2]);
		// While push is on, the toggle's tag must read "1".
		assertEquals("1", view(R.id.set_pull_message_toggle_btn).getTag());
		click(R.id.set_pull_message_toggle_btn);
		assertFalse(PushAgent.getInstance(activity).isEnabled());

		click(R.id.set_give_good_comment);
		Intent market = started();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.prirofen.hg", market.getDataString());
		// With activity checking on, starting an activity that nothing resolves throws, so the
		// same tap must show the no-market toast instead. Checking is switched off again
		// afterwards.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.set_give_good_comment);
		assertEquals("没有找到应用市场", toast());
		shadowOf(activity.getApplication()).checkActivities(false);

		click(R.id.set_update);
		waitFor(() -> windows().get(0).findViewById(R.id.update_message) != null);
		assertTrue(text(R.id.update_message).contains("已经是最新版本"));
		click(R.id.cancel_update);

		click(R.id.set_share_to_friend);
		// Scene 0 is sent for a single friend and 1 for the friends' circle.
		assertEquals(0, shareToWX(R.id.share_friend_one).getIntExtra("scene", -1));
		assertEquals(1, shareToWX(R.id.share_friend_circle).getIntExtra("scene", -1));
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		weibo.versionCode = 10351;
		weibo.applicationInfo = new ApplicationInfo();
		weibo.applicationInfo.packageName = weibo.packageName;
		// Installing a package under the Weibo name lets the app find a client, so the share
		// intent is sent.
		shadowOf(activity.getPackageManager()).installPackage(weibo);
		click(R.id.share_friend_weibo);
		Intent share = started();
		assertEquals("com.sina.weibo.sdk.action.SHARE", share.getAction());
		assertFalse(share.getStringExtra("text").isEmpty());
		// newIntent hands the share result back to the activity: errCode 0 reports success, and 2
		// reports failure with errMsg appended to the toast.
		controller.newIntent(new Intent().putExtra("errCode", 0));
		settle();
		assertEquals("分享成功！", toast());
		controller.newIntent(new Intent().putExtra("errCode", 2).putExtra("errMsg", "网络错误"));
		settle();
		assertEquals("分享失败！   网络错误", toast());
	}

	@Test
	public void emptyFeedbackMissingWeiboAndEmptiedShareTextAreRefused() {
		server.setVersion("1.0");
		loggedIn();
		later(600);
		openSettings();
		int kept = advices().size();
		advise("   ");
		assertEquals("请输点建议吧！", toast());
		settle();
		// settle() runs first, so any request the blank text might still have sent would already
		// be counted.
		assertEquals(kept, advices().size());
		click(R.id.titlebar_back);
		waitFor(() -> fragment() instanceof SetFragment);

		click(R.id.set_share_to_friend);
		click(R.id.share_friend_weibo);
		assertEquals("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", toast());
		assertNull(started());
		click(R.id.share_friend_one);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// An emptied share text must not start WeChat.
		assertNull(started());
		click(R.id.set_share_friend_cancel);
		// Cancel must close the share popup, whose first entry then no longer exists in the top
		// window.
		assertNull(windows().get(0).findViewById(R.id.share_friend_one));
	}
}
