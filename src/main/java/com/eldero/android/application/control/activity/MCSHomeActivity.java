/*
 * Splash screen that waits two seconds on a background thread, then loads the meeting login
 * configuration. On success it saves the configuration to the "meetinglogindata" preferences and
 * replaces itself with the login screen. On failure it stays and shows a network toast.
 */
package com.eldero.android.application.control.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.config.AppConfig;
import com.eldero.android.application.model.network.LoginConfigLoader;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.widget.ToastHelper;

import org.xutils.view.annotation.ContentView;

/**
 * 引导界面，加载会议登录配置后进入登录界面
 * 
 * 
 */
@ContentView(R.layout.activity_home)
public class MCSHomeActivity extends BaseActivity {
	private Intent loginIntent = new Intent();
	private String confId, confCode, isLogin, picLoginPath, logoLoginPath, time, place;
	private LoginConfigLoader loader;
	private Handler configHandler;

	@Override
	public void initEvents() {
		super.initEvents();
		// Created in initEvents because initData passes this reference to the loader's
		// constructor; the loader must receive a built handler.
		configHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == AppConfig.LOAD_SUCCEED) {
					// On success msg.obj carries a Bundle whose char-sequence values are cast to
					// String.
					Bundle bundle = (Bundle) msg.obj;
					confId = (String) bundle.getCharSequence("confid");
					confCode = (String) bundle.getCharSequence("code");
					isLogin = (String) bundle.getCharSequence("islogin");
					logoLoginPath = (String) bundle.getCharSequence("logologinpath");
					picLoginPath = (String) bundle.getCharSequence("picloginpath");
					place = (String) bundle.getCharSequence("place");
					time = (String) bundle.getCharSequence("time");
					SharedPreferences userData = getSharedPreferences("meetinglogindata", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = userData.edit();
					editor.putString("confid", confId);
					editor.putString("code", confCode);
					editor.putString("islogin", isLogin);
					editor.putString("logologinpath", logoLoginPath);
					editor.putString("picloginpath", picLoginPath);
					editor.putString("place", place);
					editor.putString("time", time);
					// commit writes synchronously, so the login screen can read the saved values
					// as soon as it starts.
					editor.commit();
					loginIntent.setClass(currentActivity, MCSUserLoginActivity.class);
					// Finishing removes this splash from the back stack, so Back on the login
					// screen does not return here.
					finish();
					startActivity(loginIntent);
				} else {
					ToastHelper.getInstance().showToast("跳转失败，请检查网络或者请求地址", currentActivity);
				}
			}
		};
	}

	@Override
	public void initData() {
		super.initData();
		loader = new LoginConfigLoader(MCSHomeActivity.this, configHandler);
		new Thread() {
			public void run() {
				super.run();
				try {
					// The two-second pause keeps the splash on screen before the request; an
					// interrupt skips the load and only logs.
					sleep(2000);
					loader.loadLoginConfig();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
