/*
 * Checks that getQRCode starts QRCodeActivity, that a preview frame without a code leaves it
 * scanning, and that a frame with a code finishes it and answers the code's text to the page.
 */
package com.eldero.android.platform.thirdgit.jssdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.eldero.android.platform.thirdgit.googleQRCode.QRCodeActivity;
import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class QRCodePluginTest extends PluginTestBase {

	/** A frame without a code keeps scanning; a frame with one answers its text to the page. */
	@Test
	public void scannedCodeAnswersPage() throws Exception {
		exec("QRCode", "getQRCode", "[]");
		Intent started = startedForResult();
		QRCodeActivity scanner = start(started);
		// Reads the scanner's private camera so that test frames can be pushed through the
		// shadow's preview callback.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(qrFrame(null));
		assertFalse(scanner.isFinishing());
		String text = "{\"confid\":\"1\",\"code\":\"c001\"}";
		shadowOf(camera).invokePreviewCallback(qrFrame(text));
		assertTrue(scanner.isFinishing());
		result(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// The scanned text goes back as a quoted JSON string, not as an object, even though it
		// holds JSON.
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\"," + org.json.JSONObject.quote(text) + ")", answer());
	}
}
