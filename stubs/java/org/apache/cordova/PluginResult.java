// 替身：Apache Cordova 3.x 的 org.apache.cordova.PluginResult（插件交回页面的结果），只含本应用调用的成员。
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
	/**
	 * Cordova defines more statuses, and a keepCallback flag that this stub lacks.
	 */
	public enum Status { OK, ERROR }

	final Status status;
	final String message;// 页面脚本里的消息文本（JSON）

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message == null ? "null" : JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	public PluginResult(Status status, JSONArray message) {
		this.status = status;
		this.message = String.valueOf(message);
	}
}
