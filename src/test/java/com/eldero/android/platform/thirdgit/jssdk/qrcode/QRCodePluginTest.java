package com.eldero.android.platform.thirdgit.jssdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.eldero.android.platform.thirdgit.googleQRCode.QRCodeActivity;
import com.eldero.android.platform.thirdgit.jssdk.PageCallTestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class QRCodePluginTest extends PageCallTestBase {

	/** A 640x480 NV21 preview frame: the code as luminance, then neutral chroma. */
	private static byte[] frame(String text) throws Exception {
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix code = text == null ? new BitMatrix(640, 480) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				nv21[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	/** A frame without a code keeps scanning; a frame with one answers its text to the page. */
	@Test
	public void scannedCodeAnswersPage() throws Exception {
		exec("QRCode", "getQRCode", "[]");
		Intent started = startedForResult();
		QRCodeActivity scanner = start(started);
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(scanner.isFinishing());
		String text = "{\"confid\":\"1\",\"code\":\"c001\"}";
		shadowOf(camera).invokePreviewCallback(frame(text));
		assertTrue(scanner.isFinishing());
		result(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("cordova.callbackFromNative(\"cbQRCode\",true,\"OK\"," + org.json.JSONObject.quote(text) + ")", answer());
	}
}
