/*
 * Sets the active network through the connectivity shadow and checks the string the NetworkType
 * plug-in hands back for each state, then checks the UUID plug-in against an ANDROID_ID set in
 * secure settings.
 */
package com.eldero.android.platform.thirdgit.jssdk.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkTypePluginTest extends PluginTestBase {

	/** The page hears the current network type: wifi, mobile or none. */
	@Test
	public void answersNetworkType() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// names and types are parallel arrays: index 0 pairs "wifi" with TYPE_WIFI and index 1
		// pairs "mobile" with TYPE_MOBILE.
		String[] names = { "wifi", "mobile" };
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		for (int i = 0; i < types.length; i++) {
			// Each NetworkInfo is connected and available, so only the type changes between the
			// two passes.
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"" + names[i] + "\")", exec("NetworkType", "getNetworkType", "[]"));
		}
		// A null active network is answered as "none", still with success status true rather than
		// as an error.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"none\")", exec("NetworkType", "getNetworkType", "[]"));
	}

	/** UUID answers the install's id (ANDROID_ID). */
	@Test
	public void uuidAnswersAndroidId() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8af3c2d1e5b74690");
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"8af3c2d1e5b74690\")", exec("UUID", "getUUID", "[]"));
	}
}
