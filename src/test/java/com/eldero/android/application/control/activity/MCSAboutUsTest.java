/*
 * Robolectric tests of the about screen's version check against the test server. They cover the
 * update offered when the server is newer, the download with its progress notification and the
 * installer intent, the "up to date" message, the about page, and a failed download. download
 * drives the shared path: click update, accept the dialog, then step the main looper until
 * notification 1 has appeared and been removed.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.config.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

public class MCSAboutUsTest extends AppTestBase {

	/**
	 * The dialog counterpart of the base class's view text helper.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Server 1.7, app 1.6: the update is offered; accepted, the APK downloads under a progress notification and the installer opens on that file. */
	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		MCSAboutUs about = start(new Intent(app, MCSAboutUs.class));
		// download returns the progress notification seen while the download ran; its custom
		// layout shows it was the download's notification.
		assertEquals(R.layout.version_download_notify, download(about).contentView.getLayoutId());
		Intent installer = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("file", installer.getData().getScheme());
		// Compares the file bytes with what the server holds at this path, so the installer must
		// point at the whole downloaded APK.
		assertArrayEquals(server.files.get("/mcs/resources/app/mcs-1.7.apk"), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}

	/** The same version answers that no update is needed; "关于我们" opens the about page. */
	@Test
	public void sameVersionAndAboutPage() throws Exception {
		MCSAboutUs about = start(new Intent(app, MCSAboutUs.class));
		// Set after start and restored in finally, so later tests see 1.6 again even if the wait
		// fails.
		AppConfig.version = "1.7";
		try {
			about.findViewById(R.id.info_update_linearlyout).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			AppConfig.version = "1.6";
		}
		assertEquals("已是最新版本，无需更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// click rather than performClick, so its pause lets the click guards forget the update row
		// click.
		click(about.findViewById(R.id.info_aboutus_linearlyout));
		MCSHudongActivity page = start(shadowOf(about).getNextStartedActivity());
		assertEquals("关于我们", ((TextView) page.findViewById(R.id.top_title_txt)).getText().toString());
		assertEquals("http://mcs-server.example/mcs/resources/public/aboutus.htm", shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadedUrl());
	}

	/** A failed download (no APK on the server) opens no installer. */
	@Test
	public void failedDownloadOpensNoInstaller() throws Exception {
		// Removed before the screen starts, so the download has nothing to fetch.
		server.files.remove("/mcs/resources/app/mcs-1.7.apk");
		MCSAboutUs about = start(new Intent(app, MCSAboutUs.class));
		download(about);
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	/** Accepts the offered 1.7 and steps the main looper task by task until the download's notification has come and gone; returns it. */
	private Notification download(MCSAboutUs about) throws Exception {
		about.findViewById(R.id.info_update_linearlyout).performClick();
		// Checks that the title view exists before reading it, since another dialog may be the
		// latest one at first.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.md_title) != null && "版本更新提示".equals(text(ShadowDialog.getLatestDialog(), R.id.md_title)));
		assertEquals("1.7", text(ShadowDialog.getLatestDialog(), R.id.md_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.md_positive).performClick();

		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		Notification progress = null;
		// Ends once progress is recorded and notification 1 is gone again, or after 15 s. For
		// example, if the notification is posted by task 3 and cancelled by task 9, the loop runs
		// nine tasks.
		for (long end = System.currentTimeMillis() + 15000; (progress == null || notifications.getNotification(1) != null) && System.currentTimeMillis() < end;) {
			// Sleeping while the looper is idle gives the background download time to post its
			// next task.
			if (main.isIdle()) {
				Thread.sleep(10);
			} else {
				main.runOneTask();
			}
			// Keeps the first notification seen; later updates under the same id don't replace it.
			progress = progress != null ? progress : notifications.getNotification(1);
		}
		// If the loop timed out with the notification still present, this fails.
		assertNull(notifications.getNotification(1));
		return progress;
	}
}
