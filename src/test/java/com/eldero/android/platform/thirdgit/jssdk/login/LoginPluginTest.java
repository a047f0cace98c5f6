/*
 * Drives the Login plugin as the web page would: exec sends an action with a JSON argument array,
 * and the test checks the Cordova callback scripts and the "userinfo" entry in the "user_info"
 * preferences. Third-party sign-in only succeeds for accounts registered in the ShareSDK stub. The
 * app's own sign-in goes through the UserLogin activity, whose result is handed back with result
 * so that the plugin can answer the page. Log-out clears the user again.
 */
package com.eldero.android.platform.thirdgit.jssdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;
import com.eldero.android.platform.thirdgit.jssdk.intent.NoTitleWebview;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginPluginTest extends PluginTestBase {

	/**
	 * Opens the private preferences file the plugin writes to; the tests read its "userinfo" key
	 * for the signed-in name.
	 */
	private SharedPreferences userInfo() {
		return app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/** Third-party sign-in answers on a background thread; waits for the page's answer. */
	private String login(String action) throws Exception {
		// The return value of exec is not used here, because the answer comes later from the
		// stub's sign-in thread and answer waits for it.
		exec("Login", action, "[]");
		return answer();
	}

	/** A registered QQ account answers its id, name and icon and keeps the name; an unregistered platform answers "登录失败". */
	@Test
	public void platformLogin() throws Exception {
		// The ShareSDK stub only authorizes platforms that have a registered account. QQ gets one
		// here and TencentWeibo does not, so the second sign-in takes the error path.
		ShareSDK.registerAccount(QQ.NAME, "qq-10001", "张三QQ", "http://mcs-server.example/mcs/resources/img/a.png");
		// The JSON answer escapes the slashes of the icon URL as \/.
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",{\"userId\":\"qq-10001\",\"userName\":\"张三QQ\","
				+ "\"userIcon\":\"http:\\/\\/mcs-server.example\\/mcs\\/resources\\/img\\/a.png\"})", login("loginQQ"));
		// A successful sign-in also stores the nickname under "userinfo".
		assertEquals("张三QQ", userInfo().getString("userinfo", ""));
		assertEquals("cordova.callbackFromNative(\"cb\",false,\"ERROR\",\"登录失败\")", login("loginTencentWeibo"));
	}

	/** loginApp opens UserLogin; the government log-in there (a password with "&") stores the user and the page hears it; then user info and log-out. */
	@Test
	@SuppressWarnings("unchecked")
	public void appLogin() throws Exception {
		// loginApp gives no immediate script (null); its answer waits for the UserLogin result.
		assertNull(exec("Login", "loginApp", "[]"));
		Intent request = startedForResult();
		assertEquals(UserLogin.class.getName(), request.getComponent().getClassName());
		UserLogin login = start(request);
		((TextView) login.findViewById(R.id.user_login_account)).setText("zjzw01");
		((TextView) login.findViewById(R.id.user_login_password)).setText("wrong");
		login.findViewById(R.id.user_login_btn).performClick();
		// The check against the test server runs asynchronously, so the toast is polled for rather
		// than read at once.
		waitFor(() -> "登录失败，请检查帐号和密码".equals(ShadowToast.getTextOfLatestToast()));
		// A failed attempt leaves the activity open for another try.
		assertFalse(login.isFinishing());
		// Gives the server's first "gov" account a password containing "&", so the next attempt
		// succeeds only if that password reaches the server unaltered.
		Map<String, Object> data = ReflectionHelpers.getField(server, "data");
		((List<Map<String, Object>>) data.get("gov")).get(0).put("password", "zw&123456");
		((TextView) login.findViewById(R.id.user_login_password)).setText("zw&123456");
		login.findViewById(R.id.user_login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("赵政务", userInfo().getString("userinfo", ""));
		// The activity result is delivered to the plugin by hand; only then does the page get the
		// name in page.lastScript.
		result(request, Activity.RESULT_OK, null);
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"赵政务\")", page.lastScript);

		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"用户信息：赵政务\")", exec("Login", "getUserInfo", "[]"));
		exec("Login", "logout", "[]");
		assertEquals("cordova.callbackFromNative(\"cb\",true,\"OK\",\"当前无用户登录！\")", exec("Login", "getUserInfo", "[]"));
		// With no user signed in, getUserInfo also opens UserLogin again.
		assertEquals(UserLogin.class.getName(), startedForResult().getComponent().getClassName());
	}

	/** registerUser and modifyPassword open their pages in the untitled web view. */
	@Test
	public void registerAndPasswordPages() throws Exception {
		// The two arrays are paired by index: each action is checked against the page parameter at
		// the same position.
		String[] actions = { "registerUser", "modifyPassword" };
		String[] pages = { "action=mobileRegisterUser", "action=findPwd" };
		for (int i = 0; i < actions.length; i++) {
			exec("Login", actions[i], "[]");
			// These pages are started from the home activity with a plain start, not for a result.
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(NoTitleWebview.class.getName(), intent.getComponent().getClassName());
			// The URL must end with the page's action parameter followed by "&type=1".
			assertTrue(intent.getStringExtra("webviewurl").endsWith(pages[i] + "&type=1"));
		}
	}
}
