/*
 * Cordova activity without a title bar that loads the URL passed in the webviewurl extra. onCreate
 * must run prepareparams, findviewbyId and initview in that order: the URL is normalised first,
 * then the web view is found, and only then is the client set and the page loaded. A link with
 * back as a whole word finishes the activity, and host lookup errors raise a toast. getActivity
 * returns this activity and getThreadPool returns its own pool to the plugins running in the page.
 */
package com.eldero.android.platform.thirdgit.jssdk.intent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.platform.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class NoTitleWebview extends CordovaActivity {
	String webviewurl;
	private CordovaWebView cordovaWebView;
	
	/**
	 * Cached pool created with the activity and handed out by getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycordova_notitle_webview);
		prepareparams();
		findviewbyId();
		initview();
	}
	
	@Override
	public void onDestroy() {
		// The web view's own teardown runs only if findviewbyId found it.
		super.onDestroy();
		if(cordovaWebView != null)
			cordovaWebView.handleDestroy();
	}
	
	public void prepareparams() {
		webviewurl = getIntent().getStringExtra("webviewurl");
		if(!webviewurl.startsWith("http://") && !webviewurl.startsWith("https://")){
			webviewurl = "http://" + webviewurl;
		}
	}

	public void findviewbyId() {
		cordovaWebView = (CordovaWebView) this.findViewById(R.id.cordovawebview);
	}

	public void initview() {
		// The client is installed before loadUrlIntoView, so even the first navigation passes
		// through the back check.
		this.cordovaWebView.setWebViewClient(new MyWebViewClient(){});
		// The cache is cleared on every open, so the page is fetched fresh.
		this.cordovaWebView.clearCache(true);
		this.cordovaWebView.loadUrlIntoView(webviewurl);
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		super.startActivityForResult(command, intent, requestCode);
	}
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		super.setActivityResultCallback(plugin);
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	/**
	 * Ignores every message and returns null.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}
	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
	 @SuppressLint("ResourceAsColor")
		class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// a link with "back" as a word of its own (not feedback, callback...) closes this page that has no title bar
			if(url.matches(".*\\bback\\b.*")) {
				NoTitleWebview.this.getActivity().finish();
				// Returning true stops the web view from loading the matched URL itself.
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	               super.onReceivedError(view, errorCode, description, failingUrl);
	               // Only failed host lookups show a toast; other load errors get just the default
	               // handling.
	               if(errorCode == ERROR_HOST_LOOKUP){
	            	   ToastHelper.getInstance().showToast("网络连接异常！", NoTitleWebview.this.getActivity());
	               }
	        }

	        @SuppressLint("ResourceAsColor")
			@Override
	        public void onPageFinished(WebView view, String url) {
		       super.onPageFinished(view, url);
	        }

	}

  
}
