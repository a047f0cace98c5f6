// 替身：Apache Cordova 3.x 的 org.apache.cordova.CallbackContext：把每个结果通过所属 web view 交回页面，
// 即执行 cordova.callbackFromNative('回调id', 是否成功, '状态', 消息)。
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void success(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success(JSONArray message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}

	/**
	 * No finished check here: Cordova drops results that follow a final one sent without
	 * keepCallback, but in this stub each result reaches the page.
	 */
	public void sendPluginResult(PluginResult result) {
		webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
				+ (result.status == PluginResult.Status.OK) + "," + JSONObject.quote(result.status.name()) + ","
				+ result.message + ")");
	}
}
