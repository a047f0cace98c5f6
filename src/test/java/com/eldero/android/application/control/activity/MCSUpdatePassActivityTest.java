/*
 * Drives the password-change screen for a user already stored in the "userdata" preferences,
 * checking its two refusals and then a successful change. That user then logs in through UserApi,
 * first with the new password and then with the old one, and a handler collects the reply codes in
 * order. A fresh meeting-list screen must then fill its list from the server. The order of steps
 * matters: the preferences are written before the screen starts, the mismatch comes before the
 * match, and each login is waited on before the next.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.application.model.network.UserApi;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MCSUpdatePassActivityTest extends AppTestBase {

	/** Empty fields and a mismatch are refused; a good change reaches updatepass.do, then the new password logs in and the old one not, and is the one the next start sends. */
	@Test
	public void checksThenChangesPassword() throws Exception {
		// The preferences are committed before the screen is built, so the stored login id is
		// there when the screen fills its username field.
		app.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("logintype", "0").putString("name", "张三")
				.putString("loginid", "zhangsan").putString("password", "123456").putString("passwordclear", "123456").commit();
		MCSUpdatePassActivity page = start(new Intent(app, MCSUpdatePassActivity.class));
		EditText name = (EditText) page.findViewById(R.id.username), pass = (EditText) page.findViewById(R.id.newPassword),
				again = (EditText) page.findViewById(R.id.passwordAgain);
		View submit = page.findViewById(R.id.submit);
		assertEquals("zhangsan", name.getText().toString());
		// The login id is shown but disabled, so the test fills only the two password fields
		// below.
		assertFalse(name.isEnabled());
		click(submit);
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		pass.setText("654321");
		again.setText("654322");
		click(submit);
		assertEquals("密码输入不一致请重新输入", ShadowToast.getTextOfLatestToast());
		// After a mismatch both fields are cleared; joining the two texts lets one assert check
		// that both are empty.
		assertEquals("", pass.getText().toString() + again.getText().toString());
		pass.setText("654321");
		again.setText("654321");
		click(submit);
		// A successful change needs the server's answer, so the success toast is waited for
		// instead of being read at once.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		List<Integer> answers = new ArrayList<>();
		// The handler runs on the main looper and appends each message's what, so answers keeps
		// the reply codes in the order they arrive.
		Handler handler = new Handler(Looper.getMainLooper(), m -> answers.add(m.what));
		new UserApi(handler, page).login("zhangsan", "654321", "1");
		// The first reply is awaited before the second login is sent, so the list reads
		// new-password result, then old-password result; sent together, the replies could come
		// back in either order.
		waitFor(() -> answers.size() == 1);
		new UserApi(handler, page).login("zhangsan", "123456", "1");
		waitFor(() -> answers.size() == 2);
		assertEquals("[111, 112]", answers.toString()); // 111 登录成功, 112 登录失败

		// 下次启动时记住的用户直接进入会议列表，用新密码请求 conflist.do
		MCSMeetingListActivity list = Robolectric.buildActivity(MCSMeetingListActivity.class).setup().get();
		SingleLayoutListView listView = list.findViewById(R.id.meeting_listView);
		waitFor(() -> listView.getAdapter().getCount() == 7);// 刷新头 + 5 行 + 底部
	}
}
