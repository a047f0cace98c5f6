package com.eldero.android.platform.thirdgit.jssdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.application.control.activity.MCSTitleWebviewActivity;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;

/** Opens meeting 1's home with the meeting list's extras; a test plays the page's part through the bridge. */
public abstract class PluginTestBase extends AppTestBase {

	protected static final String UPLOAD_URL = "http://mcs-server.example/mcs/interface/upload.do";
	protected MCSTitleWebviewActivity home;
	protected CordovaWebView page;

	@Before
	public void openMeetingHome() throws Exception {
		home = start(new Intent(app, MCSTitleWebviewActivity.class).putExtra("webviewurl", "http://mcs-server.example/mcs/resources/conf/1/index.html")
				.putExtra("cordovawebviewtitle", "2025数字政府峰会").putExtra("isgoback", "1").putExtra("flag", "1").putExtra("logourl", "")
				.putExtra("issignin", "0").putExtra("hassign", "0").putExtra("conftype", "0").putExtra("confid", "1").putExtra("code", "c001")
				.putExtra("loginid", "zhangsan").putExtra("password", "123456").putExtra("isone", "1"));
		page = home.findViewById(R.id.cordovawebview);
	}

	/** The page's call exec(service, action, callbackId "cb", args); returns what the page was handed (null if nothing yet). */
	protected String exec(String service, String action, String argsJson) throws Exception {
		// Cleared first, so a null return means this call handed the page nothing, rather than an
		// earlier answer being read again.
		page.lastScript = null;
		page.getBridge().exec(service, action, "cb", argsJson);
		// Runs what the plug-in posted to the main thread, so answers given there are in
		// lastScript before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return page.lastScript;
	}

	/** What the page was handed, once it comes. */
	protected String answer() throws Exception {
		// Answers from another thread arrive after exec has returned, so this waits for them
		// instead of idling once.
		waitFor(() -> page.lastScript != null);
		return page.lastScript;
	}

	protected Intent startedForResult() {
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	/** The started screen's result, handed back to the plug-in through the host. */
	protected void result(Intent started, int resultCode, Intent data) {
		// The host activity gets the result and passes it to the plug-in; idling then lets the
		// plug-in's answer reach the page.
		shadowOf(home).receiveResult(started, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
