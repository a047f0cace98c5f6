/*
 * Checks the Storage plugin's setItem, getItem and removeItem on single keys; each getItem answers
 * at once through exec.
 */
package com.eldero.android.platform.thirdgit.jssdk.storage;

import static org.junit.Assert.assertEquals;

import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;

import org.junit.Test;

public class StoragePluginTest extends PluginTestBase {

	/** A stored string (or number) comes back from getItem; after removeItem it comes back empty. */
	@Test
	public void setGetRemove() throws Exception {
		exec("Storage", "setItem", "[\"seat\",\"A区12排\"]");
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"A区12排\")", exec("Storage", "getItem", "[\"seat\"]"));
		exec("Storage", "removeItem", "[\"seat\"]");
		// A removed key answers an empty string, not null or an error.
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"\")", exec("Storage", "getItem", "[\"seat\"]"));
		// A number is accepted as the value and comes back as the string "12".
		exec("Storage", "setItem", "[\"row\",12]");
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"12\")", exec("Storage", "getItem", "[\"row\"]"));
	}
}
