/*
 * Checks the points page opened from the right menu: exchanging a code raises the shown score,
 * clears the field and adds a record, while an empty, reused or unknown code is refused with a
 * toast and leaves the score as it was. Records are compared through rows(), which draws each row
 * from the adapter.
 */
package com.prirofen.hg;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirofen.hg.fragment.MyIntegralFragment;
import com.prirofen.hg.fragment.RecordFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PointsTest extends AppTestBase {

	private void points() {
		loggedIn();
		later(2000);
		click(R.id.open_slid_menu_right);
		click(R.id.my_integral_text_btn);
		later(400);
		assertTrue(fragment() instanceof MyIntegralFragment);
	}

	private void exchange(String code, String message) {
		type(R.id.my_integral_exchange_code_edit, code);
		click(R.id.my_integral_exchange_btn);
		waitFor(() -> message.equals(toast()));
	}

	/** The record list's rows as RecordAdapter draws them: what, points, time. */
	private String rows() {
		ListView list = view(R.id.record_list);
		ListAdapter a = list.getAdapter();
		String s = "";
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// A time of exactly 19 characters appends ";", any other length "?;", so a wrong time
			// shows up in the compared string.
			s += ((TextView) row.findViewById(R.id.record_item_what)).getText() + " " + ((TextView) row.findViewById(R.id.record_item_points)).getText()
					+ (((TextView) row.findViewById(R.id.record_item_time)).getText().length() == 19 ? ";" : "?;");
		}
		return s;
	}

	@Test
	public void exchangeCodeReloadsTheScoreAndRecordsListNewestFirst() throws Exception {
		// One sign-in from another device first makes the score 21 instead of 20, and the exchange
		// adds 50 for 71; the sign-in also gives the older record.
		post("UserSign", "se", otherSession());
		points();
		assertEquals("21", text(R.id.integral_value));
		exchange("HG2024", "兑换成功");
		waitFor(() -> text(R.id.integral_value).equals("71"));
		assertEquals("", text(R.id.my_integral_exchange_code_edit));
		click(R.id.my_integral_watch_record);
		waitFor(() -> fragment() instanceof RecordFragment && ((ListView) view(R.id.record_list)).getAdapter().getCount() > 0);
		assertEquals("兑换码兑换 50;每日签到 1;", rows());
	}

	@Test
	public void emptyUsedOrUnknownCodeIsRefused() throws Exception {
		points();
		exchange(" ", "请输入兑换码");
		exchange("HG2024", "兑换成功");
		waitFor(() -> text(R.id.integral_value).equals("70"));
		// " HG2024 " is reported as already used, so surrounding spaces do not make it a new code;
		// a refused code stays in the field, unlike an accepted one.
		String[][] cases = { { " HG2024 ", "该兑换码已使用过" }, { "HG2025", "兑换码无效" } };
		for (String[] c : cases) {
			exchange(c[0], c[1]);
			assertEquals(c[0], text(R.id.my_integral_exchange_code_edit));
		}
		assertEquals("70", text(R.id.integral_value));
	}
}
