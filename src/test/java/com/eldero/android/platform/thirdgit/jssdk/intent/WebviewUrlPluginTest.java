/*
 * Sends showOrHiddenNav calls through the bridge and checks which web view screen starts and how
 * it behaves. open passes the window type, the URL, the fixed title and a back flag as the four
 * array arguments, and returns the started intent. loaded reads the URL that the started screen's
 * web view last loaded.
 */
package com.eldero.android.platform.thirdgit.jssdk.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;

import org.junit.Test;

public class WebviewUrlPluginTest extends PluginTestBase {

	private Intent open(String windowType, String url, String back) throws Exception {
		exec("WebviewUrl", "showOrHiddenNav", "[\"" + windowType + "\",\"" + url + "\",\"议程\",\"" + back + "\"]");
		return shadowOf(home).getNextStartedActivity();
	}

	private static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.cordovawebview)).getLastLoadedUrl();
	}

	/** Window type "1" opens the untitled web view, which follows a feedback link and closes on a back link; others open the titled one with its title and back; an empty URL opens nothing. */
	@Test
	public void opensWebviewByWindowType() throws Exception {
		Intent untitled = open("1", "mcs-server.example/mcs/resources/conf/1/index.html", "1");
		assertEquals(NoTitleWebview.class.getName(), untitled.getComponent().getClassName());
		NoTitleWebview untitledView = start(untitled);
		assertEquals("http://mcs-server.example/mcs/resources/conf/1/index.html", loaded(untitledView));
		WebView view = untitledView.findViewById(R.id.cordovawebview);
		// false means the web view loads the feedback link itself and the screen stays open.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://mcs-server.example/mcs/resources/conf/1/feedback.html"));
		assertFalse(untitledView.isFinishing());
		// true means the screen takes over the back link itself, and it finishes.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://mcs-server.example/mcs/back"));
		assertTrue(untitledView.isFinishing());

		Intent titled = open("0", "https://www.example.com/agenda", "1");
		assertEquals(TitleWebview.class.getName(), titled.getComponent().getClassName());
		TitleWebview closing = start(titled);
		assertEquals("https://www.example.com/agenda", loaded(closing));
		assertEquals("议程", ((TextView) closing.findViewById(R.id.webview_title)).getText().toString());
		closing.findViewById(R.id.top_back_rl).performClick();
		assertTrue(closing.isFinishing());
		// Window type "2" also opens the titled screen; with back flag "0" its back button does
		// not finish it, unlike flag "1" above.
		TitleWebview goingBack = start(open("2", "https://www.example.com/agenda", "0"));
		goingBack.findViewById(R.id.top_back_rl).performClick();
		assertFalse(goingBack.isFinishing());

		// Reading the next start gives null because the empty URL started nothing.
		assertNull(open("1", "", "1"));
	}
}
