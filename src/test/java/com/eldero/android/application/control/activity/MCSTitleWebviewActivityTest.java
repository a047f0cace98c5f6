/*
 * Robolectric tests of the meeting home, opened either as zhangsan's meeting list opens it
 * (fromList) or from direct intents. Tests read the screen's loginDialog and resultDialog fields
 * directly. A sign-in is confirmed by the result text, by index.do reporting hassign "1", and for
 * meeting 1 by the server's stored record. The switch test also checks the "test" preferences and
 * the return to login.
 */
package com.eldero.android.application.control.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MCSTitleWebviewActivityTest extends AppTestBase {

	/** Meeting 1 (conftype "0"): its page loads, the sign-in asks name and phone, refuses no name and reaches signnew.do; settings and back. */
	@Test
	public void homeLoadsPageAndSignsInWithNameAndPhone() throws Exception {
		// Row 2 of zhangsan's list is meeting 1, "2025数字政府峰会".
		MCSTitleWebviewActivity home = fromList(2);
		assertEquals("http://mcs-server.example/mcs/resources/conf/1/index.html", shadowOf((WebView) home.findViewById(R.id.cordovawebview)).getLastLoadedUrl());
		assertEquals("2025数字政府峰会", ((TextView) home.findViewById(R.id.webview_title)).getText().toString());
		// The dialog's views are found through its window.
		Window dialog = home.loginDialog.getWindow();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.meeting_dialog_re_phone).getVisibility());
		click(dialog.findViewById(R.id.meeting_dialog_btn_loginin));
		// An empty name is refused with a toast before anything is sent.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.meeting_dialog_edt_name)).setText("张三");
		((EditText) dialog.findViewById(R.id.meeting_dialog_edt_phone)).setText("+86 13800000001");
		assertSignedIn(home, dialog, "1", "c001");
		// meetings index 0 is meeting 1, and its first sign holds the phone exactly as typed,
		// prefix and space included.
		Map<?, ?> meeting = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ReflectionHelpers.getField(server, "data")).get("meetings")).get(0);
		assertEquals("+86 13800000001", ((Map<?, ?>) ((List<?>) meeting.get("signs")).get(0)).get("mobile"));

		click(home.findViewById(R.id.setting_btn));
		assertEquals(MCSSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home.findViewById(R.id.top_back_rl));
		assertTrue(home.isFinishing());
	}

	/** Meeting 2 (conftype "1"): the sign-in shows and sends the login name; "切换会议", confirmed, forgets the kept scan and returns to log in. */
	@Test
	public void signsInWithLoginNameAndSwitchesMeeting() throws Exception {
		// Row 3 is meeting 2, whose conftype "1" hides the name row and shows the login name
		// instead.
		MCSTitleWebviewActivity home = fromList(3);
		Window dialog = home.loginDialog.getWindow();
		assertEquals(View.GONE, dialog.findViewById(R.id.meeting_dialog_re_name).getVisibility());
		assertEquals("zhangsan", ((TextView) dialog.findViewById(R.id.meeting_dialog_txt_loginname)).getText().toString());
		assertSignedIn(home, dialog, "2", "c002");

		// Stores confid and code under "test" so that 672 can check that confirming the switch
		// removes code.
		app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("confid", "2").putString("code", "c002").commit();
		click(home.findViewById(R.id.qiehuan_btn));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so the switch's activity start is recorded before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MCSUserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertFalse(app.getSharedPreferences("test", Context.MODE_PRIVATE).contains("code"));
	}

	/** A meeting page given with https loads as given. */
	@Test
	public void httpsPageLoadsAsGiven() throws Exception {
		String page = "https://mcs-server.example/mcs/resources/conf/1/index.html";
		// Only the loaded URL is checked, and an https address passes through unchanged.
		MCSTitleWebviewActivity home = start(new Intent(app, MCSTitleWebviewActivity.class).putExtra("webviewurl", page).putExtra("isgoback", "1").putExtra("issignin", "0"));
		assertEquals(page, shadowOf((WebView) home.findViewById(R.id.cordovawebview)).getLastLoadedUrl());
	}

	/** Signing in to a meeting the server doesn't know fails. */
	@Test
	public void signInToUnknownMeetingFails() throws Exception {
		// Meeting 99 with code c099 is not on the server, and the URL has no scheme.
		MCSTitleWebviewActivity home = start(new Intent(app, MCSTitleWebviewActivity.class).putExtra("webviewurl", "mcs-server.example/mcs/resources/conf/1/index.html")
				.putExtra("isgoback", "1").putExtra("issignin", "1").putExtra("hassign", "0").putExtra("conftype", "0").putExtra("confid", "99").putExtra("code", "c099").putExtra("loginid", "zhangsan").putExtra("password", "123456"));
		((EditText) home.loginDialog.getWindow().findViewById(R.id.meeting_dialog_edt_name)).setText("张三");
		click(home.loginDialog.getWindow().findViewById(R.id.meeting_dialog_btn_loginin));
		// resultDialog stays null until the sign-in answer arrives, so the test polls for it.
		waitFor(() -> home.resultDialog != null);
		assertEquals("签到失败！", ((TextView) home.resultDialog.findViewById(R.id.meeting_dialog_txt_result)).getText().toString());
	}

	/** Signs in and checks the result dialog and that the server now answers hassign "1". */
	private void assertSignedIn(MCSTitleWebviewActivity home, Window dialog, String confId, String code) throws Exception {
		click(dialog.findViewById(R.id.meeting_dialog_btn_loginin));
		waitFor(() -> home.resultDialog != null);
		assertEquals("签到成功！", ((TextView) home.resultDialog.findViewById(R.id.meeting_dialog_txt_result)).getText().toString());
		assertFalse(home.loginDialog.isShowing());
		// Asks index.do directly over HTTP, so the check does not depend on the screen's own
		// state.
		URL index = new URL("http://mcs-server.example/mcs/interface/index.do?loginid=zhangsan&confid=" + confId + "&code=" + code);
		assertEquals("1", new JSONObject(new String(index.openStream().readAllBytes(), UTF_8)).getString("hassign"));
	}

	/** The meeting home as zhangsan's meeting list opens it for a row. */
	private MCSTitleWebviewActivity fromList(int row) throws Exception {
		// Only loginid and password are stored, enough for the list to load zhangsan's meetings.
		app.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("loginid", "zhangsan").putString("password", "123456").commit();
		MCSMeetingListActivity list = Robolectric.buildActivity(MCSMeetingListActivity.class).setup().get();
		SingleLayoutListView listView = list.findViewById(R.id.meeting_listView);
		// 7 entries means header, five group and meeting rows, and footer.
		waitFor(() -> listView.getAdapter().getCount() == 7);
		tap(listView, row);
		// Starts the intent the list started for the tapped row.
		MCSTitleWebviewActivity home = start(waitForStarted(list));
		// A showing sign-in dialog at open is the precondition every caller relies on.
		assertTrue(home.loginDialog.isShowing());
		return home;
	}
}
