package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.config.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class MCSHudongActivityTest extends AppTestBase {

	/**
	 * With fileId null, the intent carries no confid, code or fileid, as the about page and videos
	 * are opened.
	 */
	private ShadowWebView open(String name, String dataType, String outUrl, String fileId) throws Exception {
		Intent intent = new Intent(app, MCSHudongActivity.class).putExtra("filename", name).putExtra("datatype", dataType).putExtra("outurl", outUrl);
		if (fileId != null) { // PushToVC's startHudongActivity
			intent.putExtra("confid", "1").putExtra("code", "c001").putExtra("fileid", fileId);
		}
		MCSHudongActivity screen = start(intent);
		assertEquals(name, ((TextView) screen.findViewById(R.id.top_title_txt)).getText().toString());
		return shadowOf((WebView) screen.findViewById(R.id.content_webview));
	}

	/** A file's server HTML, an outside URL with "www." and one without it, a video's detail page as is (PushToVC data type 2), the about page (MCSAboutUs). */
	@Test
	public void detailPages() throws Exception {
		final ShadowWebView html = open("峰会简介", "3", "", "104");
		// The file's HTML comes through loadDataWithBaseURL after the server answers, so it is
		// polled for.
		waitFor(() -> html.getLastLoadDataWithBaseURL() != null);
		assertTrue(html.getLastLoadDataWithBaseURL().data.contains("共话数字政府建设"));
		assertEquals("http://www.example.com/summit", open("峰会官网", "3", "www.example.com/summit", "105").getLastLoadedUrl());
		final ShadowWebView link = open("海洋论坛", "3", "http://ocean.example.org/home", "105"); // a link without "www." takes the detail request; the server holds no article
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the detail answer came
		assertEquals("http://ocean.example.org/home", link.getLastLoadedUrl());
		// A video's detail URL is loaded unchanged.
		String video = ApiConfig.getInstance().fileDetailUrl("", "", "1", "c001", "103");
		assertEquals(video, open("开幕式视频", "2", video, null).getLastLoadedUrl());
		String about = ApiConfig.getInstance().aboutUsUrl();
		assertEquals(about, open("关于我们", "", about, null).getLastLoadedUrl());
	}

	/** PushToVC data type 7 adds the user's log-in to the outside URL, encoded; an article from the detail request stays after pause and resume. */
	@Test
	public void loginInOutsideUrlAndArticleAfterResume() throws Exception {
		app.getSharedPreferences("userdata", 0).edit().putString("loginid", "zhangsan").putString("password", "ab#12&3").commit();
		// "#" and "&" in the password are percent-encoded (%23, %26) so they cannot break the
		// query; iid repeats the fileid.
		assertTrue(open("会议投票", "7", "www.example.com/vote", "105").getLastLoadedUrl().endsWith("&loginname=zhangsan&password=ab%2312%263&iid=105"));
		ActivityController<MCSHudongActivity> screen = Robolectric.buildActivity(MCSHudongActivity.class, new Intent(app, MCSHudongActivity.class).putExtra("datatype", "3")
				.putExtra("outurl", "http://summit.example.org/intro").putExtra("confid", "1").putExtra("code", "c001").putExtra("fileid", "104")).setup();
		final ShadowWebView html = shadowOf((WebView) screen.get().findViewById(R.id.content_webview));
		waitFor(() -> html.getLastLoadDataWithBaseURL() != null);
		// Pause and resume must neither reload the link nor drop the article.
		screen.pause().resume();
		assertEquals("", ((WebView) screen.get().findViewById(R.id.content_webview)).getOriginalUrl()); // no link loaded after the article
		assertTrue(html.getLastLoadDataWithBaseURL().data.contains("共话数字政府建设"));
	}
}
