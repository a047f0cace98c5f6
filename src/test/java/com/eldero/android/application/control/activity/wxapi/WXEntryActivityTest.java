/*
 * Starts WXEntryActivity with intents shaped like incoming WeChat messages, a wx_action extra plus
 * an optional wx_ext_info, and checks its reply to each: a toast for "show" and a start of
 * MCSHomeActivity for "get".
 */
package com.eldero.android.application.control.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldero.android.application.control.activity.MCSHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private static WXEntryActivity receive(String action, String extInfo) {
		Intent intent = new Intent().putExtra("wx_action", action);
		// For null the extra is left off entirely, so the first "show" case has a missing key
		// rather than an empty string.
		if (extInfo != null) {
			intent.putExtra("wx_ext_info", extInfo);
		}
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	/** A "show" message toasts its app-extend info (none, no toast); a "get" message brings up the launcher. */
	@Test
	public void showToastsInfoAndGetLaunchesApp() {
		receive("show", null);
		assertNull(ShadowToast.getTextOfLatestToast());
		receive("show", "confid=1&code=c001");
		assertEquals("confid=1&code=c001", ShadowToast.getTextOfLatestToast());
		Intent launched = shadowOf(receive("get", null)).getNextStartedActivity();
		assertEquals(MCSHomeActivity.class.getName(), launched.getComponent().getClassName());
	}
}
