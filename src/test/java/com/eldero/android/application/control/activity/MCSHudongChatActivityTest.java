/*
 * A single Robolectric test of the question screen as data type 5 opens it. It pages through
 * questions, logs in through a social-login result, picks a guest in the ask dialog, checks the
 * empty and emoji refusals, and posts a question. ques reads the question text from an adapter
 * entry.
 */
package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.application.model.bean.QueslistEntity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MCSHudongChatActivityTest extends AppTestBase {

	/**
	 * A null adapter item yields null instead of failing the cast, so waitFor at 217 can keep
	 * polling while the list reloads.
	 */
	private String ques(ListView list, int position) {
		Object row = list.getAdapter().getItem(position);
		return row == null ? null : ((QueslistEntity) row).getQues();
	}

	/** PushToVC data type 5: load-more appends page 2; social log-in first; guests; empty and emoji refused; a posted question shows after the reload. */
	@Test
	public void questionsAndAnswers() throws Exception {
		final MCSHudongChatActivity chat = start(new Intent(app, MCSHudongChatActivity.class).putExtra("showType", "").putExtra("confid", "1").putExtra("code", "c001")
				.putExtra("fileid", "150").putExtra("conftype", "0").putExtra("outurl", "").putExtra("fileName", "互动交流"));
		final ListView list = (ListView) chat.findViewById(R.id.comment_list);
		// 12 entries means 10 questions plus the header and footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12); // page 1 between the refresh header and the footer
		list.setSelection(10); // scrolled to the last question
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frame lays the list out
		// 14 entries means two more questions arrived, and position 12 is then the last one of
		// page 2.
		waitFor(() -> list.getAdapter().getCount() == 14); // page 2 appended
		assertEquals("明年峰会在哪里举办？", ques(list, 1));
		assertEquals("数据共享如何保障安全？", ques(list, 12));

		chat.findViewById(R.id.comment_write_linear).performClick(); // nobody logged in
		Intent login = shadowOf(chat).getNextStartedActivity();
		assertEquals(MCSUserSocialLogin.class.getName(), login.getComponent().getClassName());
		// Delivers a RESULT_OK from the social login to the screen, as if the user had logged in.
		// The guest dialog is read right after.
		shadowOf(chat).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("socialname", "微博网友").putExtra("socialloginid", "wb01").putExtra("socialiconpath", ""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		AdapterView<?> guests = (AdapterView<?>) dialog.findViewById(R.id.horizontalListView);
		assertEquals(2, guests.getAdapter().getCount());
		// Picks the second of the two guests, and the dialog title then names that guest.
		guests.performItemClick(null, 1, 0);
		assertEquals("向陈院士提问", ((TextView) dialog.findViewById(R.id.comment_title)).getText().toString());
		dialog.findViewById(R.id.submit).performClick();
		assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
		EditText edit = (EditText) dialog.findViewById(R.id.comment_edit);
		// The surrogate pair is one emoji. Setting it makes the screen toast a refusal and empty
		// the field.
		edit.setText("好\uD83D\uDE00");
		assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", edit.getText().toString());
		edit.setText("数据开放有时间表吗？");
		click(dialog.findViewById(R.id.submit));
		// After posting, the reload puts the new question first, at position 1.
		waitFor(() -> "数据开放有时间表吗？".equals(ques(list, 1)));
		// The asker name shown is the social name joined with the chosen guest by "@".
		assertEquals("微博网友@陈院士", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.askername)).getText().toString());
	}
}
