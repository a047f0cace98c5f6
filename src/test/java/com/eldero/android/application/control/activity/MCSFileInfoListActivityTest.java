/*
 * Robolectric tests for the file list screen, reached from the intent that
 * MCSActivityToFragmentTest.push starts with show type "0". rows polls the list until the adapter
 * holds the expected rows plus the refresh header and footer, and text reads one field from a
 * freshly built row view. The first test drives a table of taps and checks each started intent's
 * target screen and one extra. The second test starts a stub with answering before the screen
 * opens, then stops it.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class MCSFileInfoListActivityTest extends AppTestBase {

	/**
	 * Blocks until waitFor sees the count. For example, rows(list, 11) returns only once the
	 * adapter reports 13 entries.
	 */
	private ListView rows(MCSFileInfoListActivity screen, final int count) throws Exception {
		final ListView lv = (ListView) screen.findViewById(R.id.meeting_listView);
		waitFor(() -> lv.getAdapter().getCount() == count + 2); // rows between the refresh header and the footer
		return lv;
	}

	private String text(ListView lv, int position, int id) {
		// Passing null as the convert view makes the adapter build a new row, so no recycled view
		// can leak another row's text.
		return text(lv.getAdapter().getView(position, null, lv), id);
	}

	/** PushToVC (folder, show type 0) → rows with dates; folders open the next level, show types their screens, details and videos the detail page, files the download screen. */
	@Test
	public void rowsLeadToTheirScreens() throws Exception {
		// push returns the MCSActivityToFragment screen, and its shadow's next started intent is
		// the one that opens this list.
		MCSFileInfoListActivity list = start(shadowOf(MCSActivityToFragmentTest.push("0", "100", "会议资料", "", "")).getNextStartedActivity());
		assertEquals("会议资料", ((TextView) list.findViewById(R.id.top_title_txt)).getText().toString());
		ListView lv = rows(list, 11);
		assertEquals("大会议程", text(lv, 1, R.id.infolist_item_title));
		assertEquals("2025-06-12", text(lv, 1, R.id.infolist_item_date));
		// position, screen, extra, value
		Object[][] taps = { { 1, MCSActivityToFragment.class, "fileFullName", "agenda.pdf" }, { 3, MCSHudongActivity.class, "datatype", "2" },
				{ 4, MCSHudongActivity.class, "fileid", "104" }, { 7, MCSActivityToFragment.class, "showType", "1" }, { 8, MCSActivityToFragment.class, "showType", "2" },
				{ 9, MCSActivityToFragment.class, "showType", "3" }, { 10, MCSActivityToFragment.class, "showType", "4" }, { 6, MCSFileInfoListActivity.class, "fileid", "106" } };
		// Declared outside the loop so that the last tap's intent (position 6, a folder) can be
		// started at the end.
		Intent next = null;
		for (Object[] t : taps) {
			lv.performItemClick(null, (Integer) t[0], 0);
			// getNextStartedActivity removes the intent it returns, so each tap reads only its
			// own.
			next = shadowOf(list).getNextStartedActivity();
			assertEquals(((Class<?>) t[1]).getName(), next.getComponent().getClassName());
			assertEquals(t[3], next.getStringExtra((String) t[2]));
			// Only rows 1 and 3 are checked for outurl. The pattern accepts filesdown or
			// filesdetail with fileid 101 or 103.
			if (t[0].equals(1) || t[0].equals(3)) {
				assertTrue(next.getStringExtra("outurl").matches(".*/interface/files(down|detail)\\.do\\?.*fileid=10[13]"));
			}
		}
		// Opens the next folder level (fileid 106) and expects a single row there.
		assertEquals("讨论纪要", text(rows(start(next), 1), 1, R.id.infolist_item_title));
	}

	/** A reply without "file" shows the empty view. */
	@Test
	public void noFileKeyShowsEmptyView() throws Exception {
		MCSActivityToFragment push = MCSActivityToFragmentTest.push("0", "100", "会议资料", "", "");
		HttpServer stub = answering("{}");
		MCSFileInfoListActivity list = start(shadowOf(push).getNextStartedActivity());
		waitFor(() -> list.findViewById(R.id.list_nodata_layout).getVisibility() == View.VISIBLE);
		stub.stop(0);
	}
}
