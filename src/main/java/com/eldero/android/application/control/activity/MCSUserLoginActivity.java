/*
 * Drives the username/password login screen and its QR-code route into a conference. On start it
 * reads saved credentials from the userdata preferences and asks LoginConfigLoader for the login
 * page config. When a previous scan left a code and conference id in the test preferences, it also
 * asks ConferenceApi for that conference's home. One Handler receives the results of
 * LoginConfigLoader, UserApi and ConferenceApi and either updates the screen, saves the logged-in
 * user and opens the meeting list, or opens the conference web view. The loggedIn flag, confId and
 * code are shared between that handler, the two timers and the click handlers.
 */
package com.eldero.android.application.control.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.config.AppConfig;
import com.eldero.android.application.model.bean.UserEntity;
import com.eldero.android.application.model.network.ConferenceApi;
import com.eldero.android.application.model.network.LoginConfigLoader;
import com.eldero.android.application.model.network.UserApi;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.util.DoubleClickUtils;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.thirdgit.googleQRCode.QRCodeActivity;
import com.eldero.android.platform.widget.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户名密码登录入口
 */
@ContentView(R.layout.activity_user_login)
public class MCSUserLoginActivity extends BaseActivity {
	@ViewInject(R.id.tiaoguo)
	private TextView skipText;
	@ViewInject(R.id.login_address)
	private TextView addressText;
	@ViewInject(R.id.login_time)
	private TextView timeText;
	@ViewInject(R.id.name)
	private EditText nameEdit;
	@ViewInject(R.id.password)
	private EditText passwordEdit;
	@ViewInject(R.id.loginbtn)
	private Button loginButton;
	@ViewInject(R.id.login)
	private LinearLayout loginLayout;
	@ViewInject(R.id.address_date_linear)
	private LinearLayout addressDateLayout;
	@ViewInject(R.id.saoyisao)
	private Button scanButton;
	private SkipCountDownTimer skipTimer;
	private ConferenceApi conferenceApi;

	public ProgressDialog progressDialog = null;
	private LoginConfigLoader dataLoader;
	private String loginId;
	private String passwordClear;
	/**
	 * Conference id and, on the next line, code are sent with the conference home request and
	 * passed on by openTitleWebview; once confId is set, the login config no longer overwrites
	 * either of them.
	 */
	private String confId;
	private String code;
	/**
	 * The value "0" from the login config hides the login form and shows place and time with a
	 * skip countdown; any other value shows the form.
	 */
	private String isLogin;
	private String logoLoginPath;
	private String picLoginPath;
	private String place;
	private String time;

	private Handler loginHandler;
	/**
	 * Holds the most recently initialised instance of this screen, set in initViews.
	 */
	public static MCSUserLoginActivity instance = null;
	private SharedPreferences preferences;
	private String loginType;
	private String hasSign;
	/**
	 * Set true when saved password credentials exist or a login succeeds; RedirectCountDownTimer
	 * and initData only open the meeting list while it is true, and a new login click clears it.
	 */
	private boolean loggedIn = false;// 记录该页面是否因为登录成功后而跳转的？

	@Override
	public void initViews() {
		super.initViews();
		instance = this;
		// These keys are written by the handler's login-success branch with logintype "0", or by
		// the social login screen with logintype "1".
		preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（第一步）
		loginId = preferences.getString("loginid", "");
		passwordClear = preferences.getString("passwordclear", "");
		loginType = preferences.getString("logintype", "");
	}

	@Override
	public void initEvents() {
		super.initEvents();

		if ("0".equals(isLogin)) {
			loginLayout.setVisibility(View.GONE);
			addressDateLayout.setVisibility(View.VISIBLE);
		} else if ("0".equals(loginType)) {
			nameEdit.setText(loginId);
			passwordEdit.setText(passwordClear);
			loggedIn = true;
			loginButton.setClickable(false);
			// With 1000 ms and a 1000 ms interval, onFinish runs after about one second; onTick
			// does nothing.
			new RedirectCountDownTimer(1000, 1000).start();
		}
	}

	@Override
	public void initData() {
		super.initData();
		loginHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Login page config from LoginConfigLoader, delivered as a Bundle in msg.obj.
				if (msg.what == AppConfig.LOAD_SUCCEED) {
					// 登录页配置信息
					Bundle bundle = (Bundle) msg.obj;
					if (confId == null) {// 已扫码（或上次扫码）的会议不被登录页配置的会议替换
						confId = (String) bundle.getCharSequence("confid");
						code = (String) bundle.getCharSequence("code");
					}
					isLogin = (String) bundle.getCharSequence("islogin");
					logoLoginPath = (String) bundle.getCharSequence("logologinpath");
					picLoginPath = (String) bundle.getCharSequence("picloginpath");
					place = (String) bundle.getCharSequence("place");
					time = (String) bundle.getCharSequence("time");
					addressText.setText("地点：" + place);
					timeText.setText("时间：" + time);

					// When isLogin is "0" the form is hidden and a three-second SkipCountDownTimer
					// rewrites the skip label once a second.
					if (isLogin.equals("0")) {
						loginLayout.setVisibility(View.GONE);
						skipText.setVisibility(View.VISIBLE);
						skipText.setVisibility(View.INVISIBLE);
						skipTimer = new SkipCountDownTimer(3000, 1000);
						skipTimer.start();
					} else {
						skipText.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 111) {// 登录成功
					progressDialog.dismiss();
					ToastHelper.getInstance().showToast("登录成功", MCSUserLoginActivity.this);
					Bundle userBundle = (Bundle) msg.obj;
					// UserApi puts the logged-in UserEntity in the message Bundle under "user";
					// its fields are copied into userdata so the next start of this screen can
					// refill the form and redirect.
					UserEntity user = (UserEntity) userBundle.getSerializable("user");
					Log.i("fpp123", user.toString());
					SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（第一步）
					SharedPreferences.Editor editor = preferences.edit(); // 实例化SharedPreferences.Editor对象（第二步）
					editor.putString("logintype", "0");
					editor.putString("name", user.getName().toString());
					editor.putString("loginid", user.getLoginId().toString());
					editor.putString("password", user.getPassword().toString());
					// passwordclear is read back by initViews and initData to refill the password
					// field, so it comes from the form rather than from UserEntity.
					editor.putString("passwordclear", passwordEdit.getText().toString());
					editor.putString("iconPath", user.getHeadship()); // 用户头像
					editor.commit();// 提交修改
					loggedIn = true;
					Intent intent = new Intent();
					intent.setClass(MCSUserLoginActivity.this, MCSMeetingListActivity.class);
					startActivity(intent);
					finish();

				} else if (msg.what == 112) {// 登录失败
					progressDialog.dismiss();
					// On failure UserApi's message object is shown as text; the dialog opened by
					// loginbtnonClick is dismissed in both outcomes.
					ToastHelper.getInstance().showToast(msg.obj.toString(), MCSUserLoginActivity.this);
				} else if (msg.what == ConferenceApi.MSG_HOME_FAILED) {
					// saoyisaobtn branches on this label, so resetting it makes the next press
					// open the scanner instead of retrying the saved code.
					scanButton.setText("点击扫一扫");// 更改原来的按钮内容
					Bundle bundle = (Bundle) msg.obj;
					String message = bundle.getString("message");
					ToastHelper.getInstance().showToast(message, MCSUserLoginActivity.this);
				} else if (msg.what == ConferenceApi.MSG_CONFERENCE_HOME) {
					// 获取会议信息
					Bundle bundle = (Bundle) msg.obj;
					String webViewUrl = bundle.getString("webviewurl", "");
					String flag = bundle.getString("flag", "");
					String logoUrl = bundle.getString("logourl", "");
					String isSignIn = bundle.getString("issign", "");
					String confType = bundle.getString("conftype", "");
					// Kept in a field because openTitleWebview reads hasSign directly rather than
					// taking it as a parameter.
					hasSign = bundle.getString("hassign", "");
					openTitleWebview(webViewUrl, "", flag, logoUrl, isSignIn, confType);
				}
			}
		};
		// ConferenceApi reports back through the same handler with MSG_CONFERENCE_HOME or
		// MSG_HOME_FAILED.
		conferenceApi = new ConferenceApi(loginHandler, this);
		//记录上次的扫码code 已防止断网时，点击按钮，重新获取
		SharedPreferences pre = getSharedPreferences("test", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（第一步）
		// The test preferences hold the code and confid of the last QR scan, written in
		// onActivityResult; both must be non-empty for the request to be replayed.
		String oldCode = pre.getString("code", "");
		String oldConId =  pre.getString("confid", "");
		SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（第一步）
		loginId = preferences.getString("loginid", "");
		passwordClear = preferences.getString("passwordclear", "");
		if (!oldCode.isEmpty() && !oldConId.isEmpty()) {//不为空
			// Without a network the request is skipped and the button relabelled 重新加载, which
			// saoyisaobtn treats as a retry of this same request.
			if (NetworkUtils.isNetworkAvailable(this)){
				// Setting confId here, before loadLoginConfig, keeps the config handler from
				// replacing the scanned conference with its own.
				confId = oldConId;
				code = oldCode;
				conferenceApi.getConferenceHome(loginId, passwordClear, oldConId, oldCode);
			}else {
				scanButton.setText("重新加载");//更改原来的按钮内容
			}
		}
		progressDialog = new ProgressDialog(this);// 登录进度条
		// The config arrives later through the handler as AppConfig.LOAD_SUCCEED; the labels set
		// below show whatever place and time hold now, and the handler rewrites them on arrival.
		dataLoader = new LoginConfigLoader(this, loginHandler);
		dataLoader.loadLoginConfig();
		if ((!loginId.equals("") && loginId != null) || (!passwordClear.equals("") && passwordClear != null)) {
			nameEdit.setText(loginId);
			passwordEdit.setText(passwordClear);
		}
		addressText.setText("地点：" + place);
		timeText.setText("时间：" + time);
		// loggedIn can only be true here if initEvents has already set it from saved password
		// credentials; the meeting list then opens at once without waiting for the timer.
		if (loggedIn) {
			// 判断如果用户名密码不为空，则跳转至会议列表界面
			if (!loginId.equals("") || !passwordClear.equals("")) {
				Intent intent = new Intent();
				intent.setClass(this, MCSMeetingListActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Delays the automatic jump to the meeting list; onFinish drops the jump if a new login
	 * cleared loggedIn or the activity is already finishing, so the list is not started twice.
	 */
	class RedirectCountDownTimer extends CountDownTimer {

		public RedirectCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (loggedIn && !isFinishing()) {
				Intent intent = new Intent();
				intent.setClass(MCSUserLoginActivity.this, MCSMeetingListActivity.class);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	@Event(R.id.loginbtn)
	private void loginbtnonClick(View v) {// 登录用户名密码
		// Fast repeated taps are ignored so one click sends one login request.
		if (!DoubleClickUtils.isFastDoubleClick()) {
			if (nameEdit.getText().toString().equals("") || passwordEdit.getText().toString().equals("")) {
				ToastHelper.getInstance().showToast("用户名和密码不能为空", currentActivity);
			} else {
				UserApi userHelper;
				// Clearing loggedIn stops a pending RedirectCountDownTimer from redirecting before
				// this request answers.
				loggedIn = false;
				progressDialog.show();
				userHelper = new UserApi(loginHandler, this);
				userHelper.login(nameEdit.getText().toString(), passwordEdit.getText().toString(), "1");
			}
		}
	}

	// 打开扫码界面
	@Event(R.id.saobtn)
	private void saobtnonClick(View v) {
		// This button starts the scanner with startActivity, so its result does not come back
		// through onActivityResult, unlike saoyisaobtn's request 100.
		if (!DoubleClickUtils.isFastDoubleClick()) {
			Intent intent = new Intent();
			intent.setClass(currentActivity, QRCodeActivity.class);
			currentActivity.startActivity(intent);
		}
	}

	@Event(R.id.saoyisao)
	private void saoyisaobtn(View v) {
		//重新加载
		if (scanButton.getText().equals("重新加载")) {
			SharedPreferences pre = getSharedPreferences("test", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（第一步）
			String oldCode = pre.getString("code", "");
			String oldConId =  pre.getString("confid", "");
			confId = oldConId;
			code = oldCode;
			conferenceApi.getConferenceHome(loginId, passwordClear, oldConId, oldCode);
		} else {
			if (!DoubleClickUtils.isFastDoubleClick()) {
				Intent intent = new Intent();
				intent.setClass(currentActivity, QRCodeActivity.class);
				// Request code 100 is the one matched in onActivityResult.
				startActivityForResult(intent, 100);
			}
		}

	}

	/**
	 * Hands the conference to MCSTitleWebviewActivity with confId, code and hasSign taken from
	 * fields, a blank login id and password and isgoback "1", then closes this screen.
	 */
	public void openTitleWebview(String weburl, String webtitle, String flag, String logo, String issignin, String type) {
		// 打开带标题的网页视图
		Intent intent = new Intent();
		intent.setClass(this, MCSTitleWebviewActivity.class);
		intent.putExtra("webviewurl", weburl);
		intent.putExtra("cordovawebviewtitle", webtitle);
		intent.putExtra("isgoback", "1");
		intent.putExtra("flag", flag);
		intent.putExtra("logourl", logo);
		intent.putExtra("issignin", issignin);// 签到标识
		intent.putExtra("hassign", hasSign);
		intent.putExtra("conftype", type);

		intent.putExtra("confid", confId);
		intent.putExtra("code", code);

		intent.putExtra("loginid", "");// 置空
		intent.putExtra("password", "");// 置空
		intent.putExtra("isone", "0");
		startActivity(intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("hhj", "onResultHandler: 返回结果" + requestCode + "==" + resultCode);
		// A null data Intent is ignored.
		if (requestCode == 100 && data != null) {
			Bundle bundle = data.getBundleExtra("bundle");
			String result = bundle.getString("result");
			try {
				String code = "";
				String confid = "";
				// The scan result must be JSON: {"confid":"7","code":"ab"} gives confid "7" and
				// code "ab", while a missing or JSON-null key leaves that value empty.
				JSONObject json = new JSONObject(result);
				if (!json.isNull("code")) {
					code = json.optString("code", "");
				}
				if (!json.isNull("confid")) {
					confid = json.optString("confid", "");
				}
				
				//存在本地，防止断网时，点击扫码按钮,重新获取
				SharedPreferences pre = getSharedPreferences("test", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（第一步）
				SharedPreferences.Editor editor = pre.edit();
				editor.putString("code", code);
				editor.putString("confid", confid);
				editor.commit();
				
				confId = confid;
				this.code = code;
				conferenceApi.getConferenceHome(loginId, passwordClear, confid, code);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastHelper.getInstance().showToast("二维码无效！", MCSUserLoginActivity.this);
			}
		}
	}

	/**
	 * Only drives the skip label; onFinish takes no action.
	 */
	class SkipCountDownTimer extends CountDownTimer {

		public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds remaining, rounded down: 2500 ms shows 跳过2.
			skipText.setText("跳过" + millisUntilFinished / 1000);
		}

	}
}
