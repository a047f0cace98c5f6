/*
 * Tests that the article screen for show type 3 builds one tab per file and loads each page's
 * server HTML or outside URL.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;

import org.junit.Test;
public class MCSProjectSelectionTest extends AppTestBase {

	private WebView page(MCSProjectSelection screen, int position) {
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme.
		// The helper returns null until that fragment and its view exist, so waitFor can poll it.
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return f == null || f.getView() == null ? null : (WebView) f.getView().findViewById(R.id.content_webview);
	}

	/** Show type 3 (PushToVC → MCSActivityToFragment → here): a tab per file titled with its name; its server HTML or outside URL on each page. */
	@Test
	public void tabsShowEachArticle() throws Exception {
		final MCSProjectSelection screen = start(shadowOf(MCSActivityToFragmentTest.push("3", "130", "专题文章", "", "")).getNextStartedActivity());
		// The indicator's first child holds the tab text views.
		final ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
		// Waits for two tabs, the second page's fragment and the first page's HTML all together.
		waitFor(() -> tabs.getChildCount() == 2 && page(screen, 1) != null && shadowOf(page(screen, 0)).getLastLoadDataWithBaseURL() != null);
		assertEquals("专题文章", ((TextView) screen.findViewById(R.id.top_title_txt)).getText().toString());
		assertEquals("数字政府", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("城市大脑", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(shadowOf(page(screen, 0)).getLastLoadDataWithBaseURL().data.contains("整体智治"));
		assertEquals("http://www.example.com/citybrain", shadowOf(page(screen, 1)).getLastLoadedUrl());
	}
}
