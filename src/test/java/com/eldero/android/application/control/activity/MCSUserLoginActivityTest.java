/*
 * Exercises the login screen along two routes. The first walks the form from empty fields to a
 * wrong and then a right password, reads back the user saved in "userdata", and starts a second
 * login screen that forwards at once to the meeting list and finishes. The second waits for the
 * screen to learn a meeting id, follows the scan button to QRCodeActivity, feeds its camera a
 * frame holding a JSON payload with confid and code, and hands the scan's result back. Later
 * starts see what earlier steps stored in preferences, and assertHome checks the meeting-home
 * intent each scan route ends in.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.EditText;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.googleQRCode.QRCodeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MCSUserLoginActivityTest extends AppTestBase {

	/** Empty fields and a wrong password are refused; a log-in stores the user and opens the list, and the next start goes straight there. */
	@Test
	public void logInStoresUserAndIsRemembered() throws Exception {
		MCSUserLoginActivity login = Robolectric.buildActivity(MCSUserLoginActivity.class).setup().get();
		EditText password = login.findViewById(R.id.password);
		((EditText) login.findViewById(R.id.name)).setText("zhangsan");
		// Only the name is set, so the empty-field toast is asserted at once without waiting; this
		// check happens on the click itself.
		click(login.findViewById(R.id.loginbtn));
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		password.setText("000000");
		click(login.findViewById(R.id.loginbtn));
		// Rejecting a wrong password needs the server's reply, so this toast is waited for.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		password.setText("123456");
		click(login.findViewById(R.id.loginbtn));
		assertEquals(MCSMeetingListActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		// The form held only the id "zhangsan", so the stored name must come from the login
		// answer, not from the screen's fields.
		assertEquals("张三", app.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("name", ""));
		assertEquals("zhangsan", app.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("loginid", ""));

		MCSUserLoginActivity again = Robolectric.buildActivity(MCSUserLoginActivity.class).setup().get();
		// With a user now stored, the new screen forwards during setup and finishes itself without
		// any click.
		assertEquals(MCSMeetingListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		// Moving the clock two seconds ahead and draining the main looper shows that no delayed
		// second start was queued after the forward.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** A camera frame with a meeting's QR code opens that meeting's home (not the login page's meeting); with the network down at start "重新加载" retries the kept scan, with it up the start opens it. */
	@Test
	public void scanOpensMeetingHomeAndReloadRetries() throws Exception {
		MCSUserLoginActivity login = Robolectric.buildActivity(MCSUserLoginActivity.class).setup().get();
		// confId arrives after setup, so the test waits for it before scanning; that way the
		// scan's meeting is seen to override it.
		waitFor(() -> ReflectionHelpers.getField(login, "confId") != null);
		click(login.findViewById(R.id.saoyisao));
		IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
		// The scanner is started for result with request code 100, and this same intent is later
		// used to deliver its result.
		assertEquals(100, scan.requestCode);
		assertEquals(QRCodeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		QRCodeActivity qr = start(scan.intent);
		// Running the camera's preview callback makes the scanner decode the frame as it would a
		// live one; it finishes once it reads the code.
		shadowOf((Camera) ReflectionHelpers.getField(qr, "camera")).invokePreviewCallback(qrFrame("{\"confid\":\"2\",\"code\":\"c002\"}"));
		assertTrue(qr.isFinishing());
		// The scanner's own result intent is handed back under the original request, so the login
		// screen's result handling runs.
		shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
		assertHome(waitForStarted(login));
		// The scanned code is kept in the "test" preferences; the offline start below depends on
		// it.
		assertEquals("c002", app.getSharedPreferences("test", Context.MODE_PRIVATE).getString("code", ""));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored after the offline start.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network at setup, the screen labels the scan button with the reload text,
		// as the next assert shows.
		shadowOf(cm).setActiveNetworkInfo(null);
		MCSUserLoginActivity offline = Robolectric.buildActivity(MCSUserLoginActivity.class).setup().get();
		assertEquals("重新加载", ((TextView) offline.findViewById(R.id.saoyisao)).getText().toString());
		waitFor(() -> ReflectionHelpers.getField(offline, "confId") != null);
		// The network is back before the click, so the retry reaches the server and opens the kept
		// meeting.
		shadowOf(cm).setActiveNetworkInfo(network);
		click(offline.findViewById(R.id.saoyisao));
		assertHome(waitForStarted(offline));
		assertHome(waitForStarted(Robolectric.buildActivity(MCSUserLoginActivity.class).setup().get()));// 联网启动时打开上次扫码的会议
	}

	/**
	 * Every scan route must end here: the web view URL is built from confid 2 as
	 * .../conf/2/index.html, and the confid and code extras match the scanned payload.
	 */
	private void assertHome(Intent home) {
		assertEquals(MCSTitleWebviewActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("http://mcs-server.example/mcs/resources/conf/2/index.html", home.getStringExtra("webviewurl"));
		assertEquals("2", home.getStringExtra("confid"));
		assertEquals("c002", home.getStringExtra("code"));
	}
}
