/*
 * Calls getLocation first with no known location, expecting the error callback, then with a
 * network-provider fix set as the last known location, and checks the coordinates and the presence
 * of the address keys.
 */
package com.eldero.android.platform.thirdgit.jssdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class GetLocationPluginTest extends PluginTestBase {

	/** The device's last location comes back with its address fields; no location answers "定位失败". */
	@Test
	public void answersDeviceLocation() throws Exception {
		assertEquals("cordova.callbackFromNative(\"cb\",false,\"ERROR\",\"定位失败\")", exec("GetLocation", "getLocation", "[]"));

		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(30.2741);
		location.setLongitude(120.1551);
		// The provider is both enabled and given a last known fix before the second call, so that
		// call finds a location on the network provider.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		String script = exec("GetLocation", "getLocation", "[]");
		// The answer object is cut out of the callback script from its first "{" to its last "}",
		// so the script's wrapper text does not matter.
		JSONObject answer = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
		assertEquals(30.2741, answer.getDouble("latitude"), 1e-9);
		assertEquals(120.1551, answer.getDouble("longitude"), 1e-9);
		for (String key : new String[] { "detailAddress", "cityName", "region" }) {
			// Only the presence of the address keys is checked, not their values.
			assertTrue(key, answer.has(key));
		}
	}
}
