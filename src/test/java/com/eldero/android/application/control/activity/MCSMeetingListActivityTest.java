/*
 * Robolectric tests of the meeting list built from conflist.do on the test server. open stores a
 * login in userdata and builds the screen, and rows renders the adapter between header and footer
 * as a comma list. Both tests reach into the server's private "data" map with ReflectionHelpers to
 * change a user's meetings, then reopen or pull to refresh so the list reflects the change. The
 * second test also starts a stub with answering and stops it at the end.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.application.model.bean.DetailEntity;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MCSMeetingListActivityTest extends AppTestBase {

	/** Groups and rows from conflist.do; a row opens its home with its name, a group or "预告会议" row does not; a pull asks the server again. */
	@Test
	public void listOpensRowsRefusesPreviewAndRefreshes() throws Exception {
		MCSMeetingListActivity list = open("zhangsan", "123456");
		SingleLayoutListView listView = list.findViewById(R.id.meeting_listView);
		waitFor(() -> listView.getAdapter().getCount() == 7);// 刷新头 + 5 行 + 底部
		// Group rows appear as their id and meeting rows as their image field, per rows below.
		assertEquals("正在进行,2025数字政府峰会,智慧城市论坛,即将召开,年度工作会议,", rows(listView.getAdapter()));
		tap(listView, 1);// 分组标题行：不响应
		tap(listView, 5);
		assertEquals("会议暂未开始！", ShadowToast.getTextOfLatestToast());
		// Tapping the preview row starts nothing, only the toast.
		assertNull(shadowOf(list).getNextStartedActivity());
		tap(listView, 2);
		Intent home = waitForStarted(list);
		assertEquals(MCSTitleWebviewActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("2025数字政府峰会", home.getStringExtra("cordovawebviewtitle"));
		assertEquals("http://mcs-server.example/mcs/resources/conf/1/index.html", home.getStringExtra("webviewurl"));
		assertEquals("c001", home.getStringExtra("code"));
		// With several meetings, opening one keeps the list alive, unlike the single-meeting case
		// at 322.
		assertFalse(list.isFinishing());

		// 服务器上张三不再参加会议3，下拉刷新后列表随之更新
		Map<?, ?> zhangsan = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ReflectionHelpers.getField(server, "data")).get("users")).get(0);
		((List<?>) zhangsan.get("confs")).remove("3");
		// One timestamp serves all four events. DOWN at y 10, MOVE to 100 then 300, and UP at 300
		// drag the list 290 pixels down, and the release asks for a refresh.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			listView.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// 5 entries means header, one group, two meetings and footer. The "即将召开" group disappears
		// with its only meeting.
		waitFor(() -> listView.getAdapter().getCount() == 5);
		assertEquals("正在进行,2025数字政府峰会,智慧城市论坛,", rows(listView.getAdapter()));
	}

	/** One meeting opens by itself and closes the list, unless it is a "预告会议"; no meetings show the empty view; a home that answers result "true" opens too. */
	@Test
	@SuppressWarnings("unchecked")
	public void oneMeetingOpensByItselfAndNoneShowsEmptyView() throws Exception {
		// lisi has a single meeting, so the list opens it without a tap.
		MCSMeetingListActivity list = open("lisi", "abc123");
		Intent home = waitForStarted(list);
		assertEquals("智慧城市论坛", home.getStringExtra("cordovawebviewtitle"));
		assertEquals("2", home.getStringExtra("confid"));
		assertEquals("0", home.getStringExtra("isone"));
		assertTrue(list.isFinishing());

		// 唯一的会议是"预告会议"：不自行打开，列出后点它的行同样被拒
		Map<?, ?> lisi = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ReflectionHelpers.getField(server, "data")).get("users")).get(1);
		((List<Object>) lisi.get("confs")).set(0, "3");
		MCSMeetingListActivity preview = open("lisi", "abc123");
		SingleLayoutListView listView = preview.findViewById(R.id.meeting_listView);
		waitFor(() -> listView.getAdapter().getCount() == 4);// 刷新头 + 分组 + 1 行 + 底部
		tap(listView, 2);
		assertEquals("会议暂未开始！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(preview).getNextStartedActivity());

		// wangwu has no meetings, so the empty view shows and nothing is started.
		MCSMeetingListActivity empty = open("wangwu", "888888");
		waitFor(() -> empty.findViewById(R.id.list_nodata_layout).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(empty).getNextStartedActivity());

		// A reply with result "true" and a url opens the home at that url.
		HttpServer stub = answering("{'result':'true','url':'http://mcs-server.example/x.html','conferences':[{'name':'正在进行','confarray':[{'confId':'2','code':'c002'}]}]}");
		assertEquals("http://mcs-server.example/x.html", waitForStarted(open("lisi", "abc123")).getStringExtra("webviewurl"));
		stub.stop(0);
	}

	/** The list as the log-in opens it, with the user a log-in stores. */
	private MCSMeetingListActivity open(String loginId, String password) {
		// commit writes synchronously, so the screen created next reads this user in its first
		// lifecycle pass.
		app.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("logintype", "0").putString("loginid", loginId)
				.putString("password", password).putString("passwordclear", password).commit();
		// setup runs create, start and resume, which begins loading the list.
		return Robolectric.buildActivity(MCSMeetingListActivity.class).setup().get();
	}

	private static String rows(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		// Skips index 0 and the last index, the header and footer. With 7 entries it visits 1
		// through 5.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			DetailEntity e = (DetailEntity) adapter.getItem(i);
			sb.append("0".equals(e.getRemark()) ? e.getId() : e.getImage()).append(',');
		}
		return sb.toString();
	}
}
