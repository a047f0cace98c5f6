package com.eldero.android.platform.thirdgit.jssdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.application.control.activity.MCSTitleWebviewActivity;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Opens meeting 1's home as the meeting list does; a test plays the page's part through the bridge. */
public abstract class PluginTestBase extends AppTestBase {

	protected MCSTitleWebviewActivity home;
	protected CordovaWebView page;

	@Before
	public void openMeetingHome() {
		String[] extras = { "webviewurl", "http://mcs-server.example/mcs/resources/conf/1/index.html", "cordovawebviewtitle", "2025数字政府峰会",
				"isgoback", "1", "flag", "1", "logourl", "", "issignin", "0", "hassign", "0", "conftype", "0", "confid", "1", "code", "c001",
				"loginid", "zhangsan", "password", "123456", "isone", "1" };
		Intent intent = new Intent(app, MCSTitleWebviewActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		home = Robolectric.buildActivity(MCSTitleWebviewActivity.class, intent).setup().get();
		page = home.findViewById(R.id.cordovawebview);
	}

	/** The page's call exec(service, action, callbackId, args); returns what the page was handed (null if nothing yet). */
	protected String exec(String service, String action, String argsJson) throws Exception {
		page.lastScript = null;
		page.getBridge().exec(service, action, "cb", argsJson);
		shadowOf(Looper.getMainLooper()).idle();
		return page.lastScript;
	}
}
