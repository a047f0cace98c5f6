package com.eldero.android.platform.thirdgit.jssdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

public class UserLogin extends Activity {
	private TextView accountEdit,passwordEdit; // 登录帐号右侧文本框、登录密码文本框
	private Button loginBtn; // 登录按钮
	private TextView registerTxt; // 注册账号
	public static UserLogin instance = null;
	public Handler handler;
	public ProgressDialog pDialog;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViewById() {

	}
	@SuppressLint("HandlerLeak")
	public void initHandle(){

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
		String url = "http://www.zjzwfw.gov.cn/zjzw/app/interface/loginperson.do?loginname=" + account + "&password="+ password;

	}
	public String parserUserLogin(String result) {
		String name = "";
		try {

			JSONObject jsonObj = new JSONObject(result);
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
