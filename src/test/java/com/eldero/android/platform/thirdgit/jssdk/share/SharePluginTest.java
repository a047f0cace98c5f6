/*
 * Checks that onMenuShare, given one JSON object with title, link, text and image, starts
 * Android's chooser around an ACTION_SEND intent that carries the subject and text.
 */
package com.eldero.android.platform.thirdgit.jssdk.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;

import org.junit.Test;

public class SharePluginTest extends PluginTestBase {

	/** onMenuShare opens Android's share chooser with the title, the text and the link. */
	@Test
	public void opensShareChooser() throws Exception {
		exec("Share", "onMenuShare", "[{\"titleStr\":\"2025数字政府峰会\",\"shareUrlStr\":\"http://mcs-server.example/mcs/resources/conf/1/index.html\","
				+ "\"contentStr\":\"欢迎参会 \",\"imageStr\":\"http://mcs-server.example/mcs/resources/img/a.png\"}]");
		// The chooser is started from the home activity, not for a result.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("2025数字政府峰会", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is contentStr followed directly by shareUrlStr with no separator added; the
		// trailing space in contentStr is what separates them.
		assertEquals("欢迎参会 http://mcs-server.example/mcs/resources/conf/1/index.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
