package com.eldero.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.android.server.MeetingServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against the meeting server's replacement, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected MeetingServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		pause(); // the click guards forget an earlier test's clicks
		// Port 0 lets the system choose a free port; the proxy settings below send the app's HTTP
		// through it.
		server = new MeetingServer(0);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		app = RuntimeEnvironment.getApplication();
		// what a target-22 install grants
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (network answers come back on it). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails after 15 s of wall time; each pass runs queued main-looper work, then sleeps 20 ms
		// so background requests can finish.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another screen and returns that intent. */
	protected Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Starts the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		// The intent must name its component explicitly, or getComponent() returns null.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the app's and xUtils' click guards (500 and 300 ms, wall clock) forget the clicks before. */
	protected static void pause() throws InterruptedException {
		// 510 ms clears the longer 500 ms guard with a small margin.
		Thread.sleep(510);
	}

	/** A click past the click guards. */
	protected static void click(View view) throws InterruptedException {
		pause();
		view.performClick();
	}

	/** A tap on a row as the list makes it (the row's id from the adapter), past the click guards. */
	protected static void tap(AdapterView<?> list, int position) throws InterruptedException {
		pause();
		// No row view is passed, only the position and the adapter's id.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A 640x480 NV21 camera frame: the text's QR code (none for null) as luminance, then neutral chroma. */
	protected static byte[] qrFrame(String text) throws WriterException {
		// NV21 is a full Y plane then interleaved chroma at quarter size: 640×480 = 307200 luma
		// bytes plus 153600 chroma bytes = 460800.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 128 is neutral chroma; the luma loop overwrites the first 307200 bytes.
		Arrays.fill(nv21, (byte) 128);
		BitMatrix code = text == null ? new BitMatrix(640, 480) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		for (int i = 0; i < 640 * 480; i++) {
			// Dark modules become black (0) and the rest white (255); an empty matrix gives an
			// all-white frame.
			nv21[i] = code.get(i % 640, i / 640) ? 0 : (byte) 255;
		}
		return nv21;
	}

	/** Points the app at a server that answers every request with this JSON, written with ' for "; stop it after use. */
	protected static HttpServer answering(String json) throws IOException {
		HttpServer stub = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		stub.createContext("/", ex -> {
			byte[] b = json.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		stub.start();
		// Only proxyPort changes, so requests go to this stub until the next test's setup points
		// them back.
		System.setProperty("http.proxyPort", String.valueOf(stub.getAddress().getPort()));
		return stub;
	}

	/** Registers the device's media store ("media") answering these files' paths. */
	protected static void registerMedia(String... paths) {
		// Static, so it must be set before the provider is queried, and it stays until the next
		// call.
		Media.paths = paths;
		// Registered under the authority "media", the one MediaStore URIs use.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** The device's media store: one _data row per file in paths; call() answers MediaStore.scanFile. */
	public static class Media extends ContentProvider {
		public static String[] paths;

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Returns the same URI whatever the method or arguments.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
