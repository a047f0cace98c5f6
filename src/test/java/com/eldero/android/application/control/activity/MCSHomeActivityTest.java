/*
 * Checks that the splash screen opens the login screen, finishes itself, and leaves the fetched
 * place in the meetinglogindata preferences.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.eldero.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MCSHomeActivityTest extends AppTestBase {

	/** The splash loads the login-page settings, keeps them and opens the login screen. */
	@Test
	public void splashLoadsSettingsAndOpensLogin() throws Exception {
		MCSHomeActivity home = Robolectric.buildActivity(MCSHomeActivity.class).setup().get();
		Intent next = waitForStarted(home);
		assertEquals(MCSUserLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
		// The empty default makes a missing key fail the equality, rather than pass silently.
		assertEquals("杭州国际博览中心", app.getSharedPreferences("meetinglogindata", Context.MODE_PRIVATE).getString("place", ""));
	}
}
