/*
 * Activity that collects an account and password, sends them as query parameters in an HTTP GET
 * through xUtils, and stores the returned user name. The network callback passes its outcome to
 * handler as a Message: what is 1 with the name on success, and 0 otherwise. The handler hides the
 * progress dialog. On success it writes the name under "userinfo" in the "user_info" preferences
 * and finishes with RESULT_OK, which LoginPlugin treats as a completed login. onCreate must call
 * findViewById before initView, because initView attaches its listener to the button found there.
 */
package com.eldero.android.platform.thirdgit.jssdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.platform.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserLogin extends Activity {
	private TextView accountEdit,passwordEdit; // 登录帐号右侧文本框、登录密码文本框
	private Button loginBtn; // 登录按钮
	private TextView registerTxt; // 注册账号
	/**
	 * Set to the most recently created activity in onCreate; nothing in this class clears it.
	 */
	public static UserLogin instance = null;
	public Handler handler;
	public ProgressDialog pDialog;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_user_login);
		instance = this;
		sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		findViewById();
		initHandle();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViewById() {
		accountEdit = (TextView) findViewById(R.id.user_login_account);
		passwordEdit = (TextView) findViewById(R.id.user_login_password);
		loginBtn = (Button) findViewById(R.id.user_login_btn);
		registerTxt = (TextView) findViewById(R.id.user_login_register);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在登录...");
	}
	@SuppressLint("HandlerLeak")
	public void initHandle(){
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pDialog.dismiss();
				// what is 1 only when parserUserLogin found a non-empty name. On failure the
				// screen stays open so the user can try again.
				if (msg.what == 1) {// 登录成功，保存用户名
					sharedPreferences.edit().putString("userinfo", (String) msg.obj).commit();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(UserLogin.this, "登录失败，请检查帐号和密码", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/** 事件响应 */
	private void initView() {
		loginBtn.setOnClickListener(loginClickListener);
	}

	public View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String account = accountEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			pDialog.show();
			requestLogin(account, password);
		}
	};

	//登录
	public void requestLogin(String account,String password){
		try {
			// Encoding stops characters such as & or = in the fields from breaking the query
			// string. If UTF-8 were unavailable the raw text would be sent, though every Java
			// platform supports it.
			account = URLEncoder.encode(account, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://www.zjzwfw.gov.cn/zjzw/app/interface/loginperson.do?loginname=" + account + "&password="+ password;
		x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				String name = parserUserLogin(result);
				Message msg = handler.obtainMessage();
				// An empty name covers a missing or null username field and unparsable JSON, and
				// all of these count as failure. Example: {"username":"li"} gives what 1 and obj
				// "li".
				msg.what = "".equals(name) ? 0 : 1;
				msg.obj = name;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network and server errors take the same failure path, so the progress dialog is
				// still dismissed.
				handler.sendEmptyMessage(0);
			}

			// Cancellation posts no message, so the progress dialog stays on screen.
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
	public String parserUserLogin(String result) {
		String name = "";
		try {

			JSONObject jsonObj = new JSONObject(result);
			// isNull is true both for an absent key and for a JSON null value, so neither one
			// yields a name.
			if (!jsonObj.isNull("username")) {
				name = jsonObj.getString("username");
			}
		} catch (Exception e) {
			name = "";
			e.printStackTrace();
		}
		return name;
	}

}
