/*
 * Checks the help page reached from settings: help types load as the groups of an expandable list,
 * tapping a group loads its questions as children, tapping a question opens its answer, and the
 * contact button opens the contact page. A second test serves types in a different id order from
 * another backend and checks where a question lands. The captcha tests compare the characters a
 * VerfiyCodeView shows with getVerifyCodeString(), both as built and after onCreate(), and after a
 * tap.
 */
package com.prirofen.hg;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.hg.custom.view.VerfiyCodeView;
import com.prirofen.hg.fragment.ContactMethodFragment;
import com.prirofen.hg.fragment.ContactServerFragment;
import com.prirofen.hg.fragment.HelpFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class HelpTest extends AppTestBase {

	private void tap(ExpandableListView list, int flatPosition) {
		// The position is a flat one, counting groups and the expanded children in list order, and
		// the clicked view is the list's child at that index.
		list.performItemClick(list.getChildAt(flatPosition), flatPosition, flatPosition);
		settle();
	}

	@Test
	public void helpTypesQuestionsAndContact() {
		server.setVersion("1.0");
		loggedIn();
		later(600);
		openSettings();
		click(R.id.set_help);
		waitFor(() -> fragment() instanceof HelpFragment);
		ExpandableListView list = view(R.id.help_expandable_listview);
		ExpandableListAdapter types = list.getExpandableListAdapter();
		// Types and questions arrive from the backend after the clicks, so counts are awaited
		// rather than read at once.
		waitFor(() -> types.getGroupCount() == 3);
		assertTrue(StartApp.screen(activity).contains("1.账号与登录"));
		tap(list, 0);
		waitFor(() -> types.getChildrenCount(0) == 2);
		// Group 0 is open with two questions at flat positions 1 and 2, so group 1 sits at flat
		// position 3.
		tap(list, 3);
		waitFor(() -> types.getChildrenCount(1) == 2);
		assertEquals("怎样获得庚心币？", types.getChild(1, 0));
		String screen = StartApp.screen(activity);
		assertTrue(screen, screen.contains("1)  忘记密码怎么办？") && screen.contains("2.积分与签到") && screen.contains("2)  连续签到断了怎么办？"));
		// Flat position 1 is group 0's first question, whose title and answer then fill the
		// contact page.
		tap(list, 1);
		waitFor(() -> fragment() instanceof ContactServerFragment);
		assertEquals("忘记密码怎么办？", text(R.id.problem_title));
		assertEquals("在登录页点击“忘记密码”，通过绑定的手机或邮箱找回。", text(R.id.problem_content));
		click(R.id.contact_person_btn);
		waitFor(() -> fragment() instanceof ContactMethodFragment);
		assertEquals(activity.getString(R.string.contact_phone), text(R.id.contact_method_phone));
		assertEquals(activity.getString(R.string.contact_email), text(R.id.contact_method_email));
	}

	@Test
	public void questionsLandUnderTheTappedTypeWhateverItsId() throws Exception {
		server.setVersion("1.0");
		loggedIn();
		later(600);
		openSettings();
		// Set after settings open, so the log-in used the usual backend; the types come with
		// autoid 2 first, and every other action answers one question of type "2".
		otherBackend(action -> "UserHelpTypeList".equals(action)
				? "{\"errorcode\":\"0\",\"datastr\":[{\"autoid\":\"2\",\"typename\":\"积分与签到\"},{\"autoid\":\"1\",\"typename\":\"账号与登录\"}]}"
				: "{\"errorcode\":\"0\",\"datastr\":[{\"type\":\"2\",\"title\":\"怎样获得庚心币？\",\"content\":\"每天签到。\"}]}");
		click(R.id.set_help);
		waitFor(() -> fragment() instanceof HelpFragment);
		ExpandableListView list = view(R.id.help_expandable_listview);
		ExpandableListAdapter types = list.getExpandableListAdapter();
		// The question's type "2" matches the first group's autoid, so it lands under group 0 and
		// group 1 stays empty.
		waitFor(() -> types.getGroupCount() == 2);
		tap(list, 0);
		waitFor(() -> types.getChildrenCount(0) == 1);
		assertEquals("怎样获得庚心币？", types.getChild(0, 0));
		assertEquals(0, types.getChildrenCount(1));
	}

	private static String shown(VerfiyCodeView v) {
		// The characters sit in a LinearLayout that is the view's first child; each must be one of
		// 0-9 or A-Z, four in all, and equal the code the view reports.
		LinearLayout chars = (LinearLayout) v.getChildAt(0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < chars.getChildCount(); i++) {
			s.append(((TextView) chars.getChildAt(i)).getText());
		}
		assertTrue(s.toString(), s.toString().matches("[0-9A-Z]{4}"));
		assertEquals(s.toString(), v.getVerifyCodeString());
		return s.toString();
	}

	@Test
	public void captchaShowsACodeThatATapRenews() {
		start(true, null);
		VerfiyCodeView v = new VerfiyCodeView(activity);
		String code = shown(v);
		// A tap must replace the code with a different one that still matches what the view
		// reports.
		v.performClick();
		assertNotEquals(code, shown(v));
	}

	/** The characters that onCreate() puts straight into the view. */
	private static String rebuilt(VerfiyCodeView v) {
		// After onCreate() the character TextViews are the view's own children, not those of an
		// inner layout.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < v.getChildCount(); i++) {
			s.append(((TextView) v.getChildAt(i)).getText());
		}
		return s.toString();
	}

	@Test
	public void captchaRebuiltByOnCreateKeepsTheCodeItShowsAndATapRenewsIt() {
		start(true, null);
		VerfiyCodeView v = new VerfiyCodeView(activity);
		v.onCreate();
		String code = rebuilt(v);
		assertTrue(code, code.matches("[0-9A-Z]{4}"));
		assertEquals(code, v.getVerifyCodeString());
		v.performClick();
		assertNotEquals(code, rebuilt(v));
		assertEquals(rebuilt(v), v.getVerifyCodeString());
	}
}
