package com.eldero.android.application.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;

import cn.sharesdk.framework.ShareSDK;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MCSUserSocialLoginTest extends AppTestBase {

	private SharedPreferences user;

	/** The question board of meeting 1, not logged in, asks for a third-party log-in before a question; returns that request. */
	private IntentForResult askFromChat(MCSHudongChatActivity[] chat) throws Exception {
		user = app.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		// Nobody is logged in, so writing a question asks for a third-party log-in first.
		chat[0] = start(new Intent(app, MCSHudongChatActivity.class).putExtra("confid", "1").putExtra("code", "c001").putExtra("fileid", "150"));
		chat[0].findViewById(R.id.comment_write_linear).performClick();
		IntentForResult ask = shadowOf(chat[0]).getNextStartedActivityForResult();
		assertEquals(MCSUserSocialLogin.class.getName(), ask.intent.getComponent().getClassName());
		return ask;
	}

	/** With registered accounts, QQ, Sina and WeChat each store the user and hand name, id and avatar back to the chat, which opens its question dialog. */
	@Test
	public void registeredAccountsLogInAndReturnToChat() throws Exception {
		// Arguments are platform, account id, name and avatar address.
		ShareSDK.registerAccount("QQ", "qq-1001", "QQ用户", "http://q.example/1.png");
		ShareSDK.registerAccount("SinaWeibo", "wb-2002", "微博用户", "http://w.example/2.png");
		ShareSDK.registerAccount("Wechat", "wx-3003", "微信用户", "http://x.example/3.png");
		// The WeChat button needs com.tencent.mm to be installed; without it the user only gets a
		// toast.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weixin);
		Object[][] cases = { { R.id.qq_btn, "qq-1001", "QQ用户", "http://q.example/1.png" }, { R.id.sina_btn, "wb-2002", "微博用户", "http://w.example/2.png" },
				{ R.id.wechat_btn, "wx-3003", "微信用户", "http://x.example/3.png" } };
		for (Object[] c : cases) {
			MCSHudongChatActivity[] chat = new MCSHudongChatActivity[1];
			IntentForResult ask = askFromChat(chat);
			MCSUserSocialLogin login = start(ask.intent);
			click(login.findViewById((Integer) c[0]));
			waitFor(login::isFinishing);
			assertEquals("1" + c[1] + c[2] + c[3], user.getString("logintype", "") + user.getString("loginid", "") + user.getString("name", "") + user.getString("iconPath", ""));
			ShadowActivity back = shadowOf(login);
			assertEquals(Activity.RESULT_OK, back.getResultCode());
			Intent data = back.getResultIntent();
			assertEquals("" + c[1] + c[2] + c[3], data.getStringExtra("socialloginid") + data.getStringExtra("socialname") + data.getStringExtra("socialiconpath"));
			// Reset first, so the latest dialog is the one the result opens.
			ShadowAlertDialog.reset();
			shadowOf(chat[0]).receiveResult(ask.intent, back.getResultCode(), data);
			AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发言", ((TextView) question.findViewById(R.id.comment_title)).getText().toString());
			// Clearing the user makes the next case start logged out, so the chat asks again.
			user.edit().clear().commit();
		}
	}

	/** The stand-in's registrations live as long as the JVM: none from other tests, none left for them. */
	@Before
	@After
	@SuppressWarnings("unchecked")
	public void forgetAccounts() throws Exception {
		// The registered accounts sit in a static map that lasts as long as the JVM.
		Field accounts = ShareSDK.class.getDeclaredField("accounts");
		accounts.setAccessible(true);
		((Map<String, String[]>) accounts.get(null)).clear();
	}

	/** Without a registered account nothing is stored and the screen stays; without the WeChat app the user is told. */
	@Test
	public void withoutAccountNothingIsStored() throws Exception {
		MCSUserSocialLogin login = start(askFromChat(new MCSHudongChatActivity[1]).intent);
		click(login.findViewById(R.id.qq_btn));
		click(login.findViewById(R.id.sina_btn));
		Thread.sleep(300); // authorize() answers on its own thread
		waitFor(() -> true);
		assertFalse(login.isFinishing());
		// A failed authorization writes no key at all.
		assertEquals(0, user.getAll().size());
		click(login.findViewById(R.id.wechat_btn));
		// com.tencent.mm is not installed in this test.
		assertEquals("您当前手机暂无安装微信客户端！", ShadowToast.getTextOfLatestToast());
	}
}
