// 替身：Apache Cordova 3.x 的 org.apache.cordova.CordovaActivity（承载 CordovaWebView 的 Activity），只含本应用调用的成员。
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaActivity extends Activity implements CordovaInterface {
	private CordovaPlugin activityResultCallback;// 等待 Activity 结果的插件
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		activityResultCallback = command;
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		activityResultCallback = plugin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (activityResultCallback != null) {
			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Ignores every message and returns null; Cordova's activity acts on some, such as exit.
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
