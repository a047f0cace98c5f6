/*
 * Cordova activity with a title bar that loads the URL from the webviewurl extra and shows the
 * cordovawebviewtitle extra as its heading. onCreate runs prepareparams, findviewbyId and initview
 * in order, because initview needs the URL and the views set by the two earlier steps. The back
 * area in the bar either steps back in the web view's history or closes the activity, chosen by
 * the isgoback extra. Like NoTitleWebview, it gives plugins in the page itself as the activity and
 * its own thread pool.
 */
package com.eldero.android.platform.thirdgit.jssdk.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.platform.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class TitleWebview extends CordovaActivity {
	String webviewurl;
	String title;
	/**
	 * Read each time the back area is tapped: "0" goes back in history, and any other value or
	 * null finishes the activity.
	 */
	String isgoback;
	private CordovaWebView cordovaWebView;
	private RelativeLayout back_rl;
	private TextView title_txt;
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycordova_title_webview);
		prepareparams();
		findviewbyId();
		initview();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(cordovaWebView != null)
			cordovaWebView.handleDestroy();
	}
	
	public void prepareparams() {
		Intent mintent = getIntent();
		webviewurl = mintent.getStringExtra("webviewurl");
		title = mintent.getStringExtra("cordovawebviewtitle");
		isgoback = mintent.getStringExtra("isgoback");
		if(!webviewurl.startsWith("http://") && !webviewurl.startsWith("https://")){
			webviewurl = "http://" + webviewurl;
		}
	}

	public void findviewbyId() {
		cordovaWebView = (CordovaWebView) this.findViewById(R.id.cordovawebview);
		back_rl = (RelativeLayout) this.findViewById(R.id.top_back_rl);
		title_txt = (TextView) this.findViewById(R.id.webview_title);
		back_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("0".equals(isgoback)) {
					cordovaWebView.goBack();
				} else {
					TitleWebview.this.finish();
				}
			}
		});
	}

	public void initview() {
		// Unlike NoTitleWebview, no WebViewClient is installed, so links load with the web view's
		// default handling.
		this.cordovaWebView.clearCache(true);
		this.cordovaWebView.loadUrlIntoView(webviewurl);
		// A missing title extra gives null, which the TextView shows as empty text.
		title_txt.setText(title);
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
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}
	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
