/*
 * Shows a local file in a WebView: onCreate clears all WebView cookies, reads the file path from
 * the "name" extra, configures the WebView and then loads the path as a file URL. Links open
 * inside the same WebView, downloads go to another app through an ACTION_VIEW intent, and pages
 * with certificate errors are cancelled. The hardware back key walks the WebView history before
 * leaving, while the on-screen back button closes the screen at once. onResume and onStop resume
 * and pause the WebView, and onResume also sets the title bar colour and text from preferences and
 * the intent.
 */
package com.eldero.android.application.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NewApi")
@ContentView(R.layout.metingdata_webview)
public class MCSMeetingDataWebViewActivity extends BaseActivity {
	@ViewInject(R.id.content_webview)
	private WebView webView;
	@ViewInject(R.id.content_top)
	private RelativeLayout topLayout;
	@ViewInject(R.id.content_title)
	private TextView titleText;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept after requestWindowFeature, which only takes effect if it runs before a content
		// view is set.
		super.onCreate(savedInstanceState);
		CookieManager.getInstance().removeAllCookie();
		// The order matters: filePath must be read before loadFile uses it, and initWebView's
		// settings and clients must be in place before the first load.
		loadIntentData();
		initWebView();
		loadFile();
	}

	public void loadIntentData(){
		filePath = this.getIntent().getStringExtra("name");
	}
	
	public void loadFile(){
		webView.loadUrl("file:///" + filePath);
	}
	
	@SuppressWarnings("deprecation")
	public void initWebView() {
		// Looks up the same id the field annotation names, so webView points at the layout's
		// WebView before any setting is applied.
		webView = (WebView) findViewById(R.id.content_webview);
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		WebSettings webSettings = webView.getSettings();
		// Wide viewport with overview mode lays the page out at its own width and then zooms out
		// to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultFontSize(17);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		// getDir creates the private directory if it is absent; its path becomes the geolocation
		// database location.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load bypass the HTTP cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setLongClickable(true);
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Any download URL is passed to the system as a view intent, so another app
				// decides how to fetch or show it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link in this
				// WebView instead of an external browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling rejects the load for any certificate error, so such pages are not
				// shown.
				handler.cancel();
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			//webview有弹出框就会弹出解除屏蔽
		});
	}
	
	@Event(R.id.content_backbtn)
	private void content_backClick(View v){
		// Unlike the hardware back key, this ignores the WebView history.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		SharedPreferences colorpre = getSharedPreferences("color", MODE_PRIVATE);
		// Nothing stores a "color" value yet, so the layout's own title bar colour is the default.
		topLayout.setBackgroundColor(Color.parseColor(colorpre.getString("color", "#1E88E5")));
		String title = getIntent().getStringExtra("filetitle");
		titleText.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history; only when there is none does the default
		// handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStop() {
		// The WebView is paused here and resumed again in onResume.
		webView.onPause();
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

}
