/*
 * Robolectric tests of the materials screen opened for show type 4. Headings start nothing,
 * resources open the detail page, and documents either offer a viewer download or are downloaded
 * and opened once a viewer package is installed. The list field is set by the test before the tap
 * helper uses it.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.platform.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MCSMeetingMaterialTest extends AppTestBase {

	/**
	 * Shared with tap(MCSMeetingMaterial, int), which needs it assigned before its first call.
	 */
	private ListView list;

	private Intent tap(MCSMeetingMaterial screen, int position) throws Exception {
		tap(list, position);
		// Returns null when the tap started no activity.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Show type 4: headings, resources with author numbers; documents open in the viewer after download, or its download is offered; others open the detail page. */
	@Test
	public void materialsByFolder() throws Exception {
		MCSMeetingMaterial screen = start(shadowOf(MCSActivityToFragmentTest.push("4", "140", "会议材料", "", "")).getNextStartedActivity());
		list = (ListView) screen.findViewById(R.id.list);
		// Six entries, with a heading at position 0 and the last resource at position 5.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		assertEquals("会议材料", text(screen.getWindow().getDecorView(), R.id.top_title_txt));
		assertEquals("主会场材料", text(list.getAdapter().getView(0, null, list), R.id.bigtitle));
		View row = list.getAdapter().getView(5, null, list);
		assertEquals("论坛视频", text(row, R.id.title));
		assertEquals("B02", text(row, R.id.name));

		assertNull(tap(screen, 0)); // a heading
		Intent detail = tap(screen, 2);
		assertEquals(MCSHudongActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("outurl").matches(".*/filesdetail\\.do\\?.*fileid=143"));
		assertTrue(tap(screen, 5).getStringExtra("outurl").endsWith("fileid=146"));

		// With no viewer installed, the document tap starts nothing and a dialog offers the
		// viewer. Confirming it opens com.eldero.android.config.AppConfig.downloadUrl, a different
		// class from the imported AppConfig.
		assertNull(tap(screen, 1)); // no viewer: its download is offered
		ShadowDialog.getLatestDialog().findViewById(R.id.md_positive).performClick();
		assertEquals(Uri.parse(com.eldero.android.config.AppConfig.downloadUrl), shadowOf(screen).getNextStartedActivity().getData());

		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice_i18n";
		// With this package installed in the shadow package manager, the same kind of tap now
		// downloads the file and views it.
		shadowOf(app.getPackageManager()).installPackage(wps);
		tap(screen, 4);
		// Polls, because the view intent is started only after the download.
		Intent view = waitForStarted(screen);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		assertEquals(Uri.fromFile(new File(AppConfig.downloadDir + "/report.docx")), view.getData());
		// A non-empty file shows the download really wrote bytes.
		assertTrue(new File(AppConfig.downloadDir + "/report.docx").length() > 0);
	}

	/** A reply without "file" says the materials could not be had. */
	@Test
	public void noFileKeySaysSo() throws Exception {
		MCSActivityToFragment push = MCSActivityToFragmentTest.push("4", "140", "会议材料", "", "");
		HttpServer stub = answering("{}");
		start(shadowOf(push).getNextStartedActivity());
		waitFor(() -> "信息获取失败！".equals(ShadowToast.getTextOfLatestToast()));
		stub.stop(0);
	}
}
