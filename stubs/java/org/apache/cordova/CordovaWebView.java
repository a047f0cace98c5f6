// 替身：Apache Cordova 3.x 的 org.apache.cordova.CordovaWebView。宿主是 CordovaInterface 时开启 JavaScript，
// 读 res/xml/config.xml 里登记的插件（<feature name><param name="android-package" value="类名"/></feature>），
// 并加入一个桥对象 "cordovaBridge"，页面经它调用 exec(service, action, callbackId, argsJson)。
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

public class CordovaWebView extends WebView {
	public volatile String lastScript;// 最近一次交给页面执行的脚本
	private CordovaInterface cordova;
	private Bridge bridge;
	private final HashMap<String, String> pluginClasses = new HashMap<String, String>();// 服务名 -> 插件类名
	private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();// 已创建的插件

	public CordovaWebView(Context context) {
		super(context);
		init(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (!(context instanceof CordovaInterface)) {
			return;
		}
		cordova = (CordovaInterface) context;
		getSettings().setJavaScriptEnabled(true);
		try {
			XmlResourceParser parser = getResources().getXml(getResources().getIdentifier("config", "xml", context.getPackageName()));
			String service = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("feature".equals(parser.getName())) {
					service = parser.getAttributeValue(null, "name");
				} else if ("param".equals(parser.getName()) && "android-package".equals(parser.getAttributeValue(null, "name"))) {
					pluginClasses.put(service, parser.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bridge = new Bridge();
		addJavascriptInterface(bridge, "cordovaBridge");
	}

	public Bridge getBridge() {
		return bridge;
	}

	public void loadUrlIntoView(String url) {
		loadUrl(url);
	}

	public void handleDestroy() {
		synchronized (plugins) {
			for (CordovaPlugin plugin : plugins.values()) {
				plugin.onDestroy();
			}
		}
		destroy();
	}

	/** 在 UI 线程里把脚本交给页面 */
	void sendJavascript(final String script) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				lastScript = script;
				// Runs the script at once; Cordova instead queues messages for its own bridge.
				evaluateJavascript(script, null);
			}
		});
	}

	/** 页面调用原生插件的桥 */
	public class Bridge {
		@JavascriptInterface
		public void exec(String service, String action, String callbackId, String argsJson) throws Exception {
			CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
			CordovaPlugin plugin;
			synchronized (plugins) {
				plugin = plugins.get(service);
				if (plugin == null && pluginClasses.containsKey(service)) {
					plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
					plugin.cordova = cordova;
					plugin.webView = CordovaWebView.this;
					plugin.initialize(cordova, CordovaWebView.this);
					plugins.put(service, plugin);
				}
			}
			if (plugin == null) {
				// Cordova answers an unknown service with status CLASS_NOT_FOUND_EXCEPTION, not a
				// plain ERROR.
				callbackContext.error("Class not found: " + service);
				return;
			}
			// The return value and any JSONException are not turned into results; Cordova sends
			// INVALID_ACTION when execute returns false and JSON_EXCEPTION when it throws a
			// JSONException.
			plugin.execute(action, new JSONArray(argsJson), callbackContext);
		}
	}
}
