/*
 * Checks SharedPrefsUtils against Robolectric's application context. Values stored by key come
 * back from getValue in the type of the default that is passed in, and removeValue makes the key
 * fall back to that default.
 */
package com.eldero.android.platform.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {

	/** What a page stores: strings, numbers and flags by their type, anything else as text; removed keys give the default. */
	@Test
	public void storesReadsAndRemoves() {
		Context context = RuntimeEnvironment.getApplication();
		// A key that was never stored gives the default.
		assertEquals("", SharedPrefsUtils.getValue(context, "name", ""));
		SharedPrefsUtils.putValue(context, "name", "张三");
		SharedPrefsUtils.putValue(context, "count", 3);
		SharedPrefsUtils.putValue(context, "open", true);
		// A double is stored as text, so it is read back with a string default as "1.5".
		SharedPrefsUtils.putValue(context, "score", 1.5);
		assertEquals("张三", SharedPrefsUtils.getValue(context, "name", ""));
		// With an int default, the stored count comes back as an Integer equal to 3.
		assertEquals(3, SharedPrefsUtils.getValue(context, "count", 0));
		assertEquals(true, SharedPrefsUtils.getValue(context, "open", false));
		assertEquals("1.5", SharedPrefsUtils.getValue(context, "score", ""));
		SharedPrefsUtils.removeValue(context, "name");
		assertEquals("", SharedPrefsUtils.getValue(context, "name", ""));
	}
}
