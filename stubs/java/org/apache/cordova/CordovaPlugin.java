// 替身：Apache Cordova 3.x 的 org.apache.cordova.CordovaPlugin（原生插件的基类），只含本应用调用的成员。
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
	public CordovaInterface cordova;
	public CordovaWebView webView;

	/**
	 * Sets nothing, unlike Cordova, which stores cordova and webView here.
	 */
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
	}

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onDestroy() {
	}
}
