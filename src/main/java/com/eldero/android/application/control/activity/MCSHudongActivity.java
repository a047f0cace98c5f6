/*
 * Shows a titled detail page in a WebView, either by loading a URL from the launching intent or by
 * fetching HTML through FileListRequester and rendering it. onCreate clears cookies, then
 * readParams pulls the title, URL and ids from the intent and the login from the "userdata"
 * preferences, and initWebView configures the view and picks the load path. For datatype "5" or
 * "7", login query parameters are appended to the URL before that choice. The loading dialog is
 * closed either by onPageFinished or by the requester's reply to uiHandler. onResume reads
 * content, loader and the dialog state to decide whether to reload the URL.
 */
package com.eldero.android.application.control.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.config.AppConfig;
import com.eldero.android.application.model.network.FileListRequester;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 互动详情界面
 *
 */
@ContentView(R.layout.hudong)
public class MCSHudongActivity extends BaseActivity {
	@ViewInject(R.id.content_webview)
	private WebView webView;
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout topBackLayout;
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrowImage;

	/**
	 * Shown by initWebView and dismissed on page finish, on any requester reply and in onDestroy;
	 * onResume uses isShowing to tell whether a direct load is still running.
	 */
	private MaterialDialog loadingDialog;

	private SharedPreferences userPrefs;

	/**
	 * Default to an empty string when not stored; URL-encoded into the query for datatype 5 and 7,
	 * and passed unencoded to loadFileDetail.
	 */
	private String loginId;
	private String password;
	private String url;
	private String confId;
	private String code;
	private String fileId;
	private String dataType;
	private FileListRequester loader;

	/**
	 * This first handler only moves JavaScript bridge calls onto the main thread; prepareRequest
	 * replaces it with one that also handles requester replies.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Stays empty until a detail reply arrives; once it is non-empty, onResume stops reloading the
	 * URL over the rendered HTML.
	 */
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initWebView, so the first page load carries no cookies left by an earlier
		// page.
		CookieManager.getInstance().removeAllCookie();
		// Must come before initWebView, which reads url and dataType to choose the load path.
		readParams();
		initWebView();
		topBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Event(R.id.top_back_rl)
	private void backClick(View btn) {
		finish();
	}

	public void readParams() {
		userPrefs = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		loginId = userPrefs.getString("loginid", "");
		password = userPrefs.getString("password", "");
		Intent intent = getIntent();
		Log.i("sa", "filename===" + intent.getStringExtra("filename"));
		titleText.setText(intent.getStringExtra("filename"));
		url = intent.getStringExtra("outurl");
		confId = intent.getStringExtra("confid");
		code = intent.getStringExtra("code");
		fileId = intent.getStringExtra("fileid");
		dataType = intent.getStringExtra("datatype");
	}

	public void initWebView() {
		backArrowImage.setVisibility(View.VISIBLE);
		// Shown before the WebView is configured, so it covers both the direct load and the detail
		// request.
		loadingDialog = new MaterialDialog.Builder(this).
				theme(Theme.LIGHT).
				content("正在加载中......").
				progress(true, 0).
				progressIndeterminateStyle(false).
				show();//加载等待

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// The alert is shown as a native dialog and result.confirm() is called at once, so the
		// page script resumes without waiting for the button.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
				builder.create().show();
				result.confirm();
				return true;
			}
		});
		// Exposed to page scripts as window.demo; bridge calls arrive off the main thread, so the
		// call is posted to uiHandler before touching the WebView, e.g. oneClick("1","2") runs
		// javascript:shows(1,2).
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void oneClick(final String first, final String second) {
				uiHandler.post(new Runnable() {
					public void run() {
						//这里调用 Js head中定义的方法
						webView.loadUrl("javascript:shows("+first+","+second+")");
					}
				});
			}
		}, "demo");

		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					loadingDialog.dismiss();
					super.onPageFinished(view, url);
				}

				// Returning true after loadUrl keeps every link navigation inside this WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}

		// Type 5 expects a URL that already has a query and continues with "&"; type 7 starts the
		// query with "?" and adds iid=fileId, e.g. "h/p" becomes
		// "h/p?uuid=…&clienttype=…&loginname=…&password=…&iid=<fileId>".
		if ("5".equals(dataType)) {
			//加上后台登录参数
			url = url + "&uuid=" + getEncodedUuid() + "&clienttype="
					+ AppConfig.clientType + "&loginname=" + encode(loginId) + "&password="
					+ encode(password);
		}
		if ("7".equals(dataType)) {
			//加上后台登录参数
			url = url + "?uuid=" + getEncodedUuid() + "&clienttype="
					+ AppConfig.clientType + "&loginname=" + encode(loginId) + "&password="
					+ encode(password) + "&iid=" + fileId;
		}
		if (url.contains("filesdetail")) {
			webView.loadUrl(url);
		} else if (url.contains("aboutus")) {
			webView.loadUrl(url);
		} else if (url.contains("www.")) {
			if (!url.startsWith("http://")) {
				url = "http://" + url;
			}
			webView.loadUrl(url);
		} else {
			prepareRequest();
		}
	}

	@Override
	protected void onResume() {
		// Example: just after a direct load, loader is null and the dialog is still up, so nothing
		// reloads; after that page finished, a later resume reloads url; once content is filled,
		// resumes never reload.
		webView.onResume();//WebView的恢复
		//直接链接仍在加载（刚打开时）或已显示详情请求的内容时不重新加载
		if (TextUtils.isEmpty(content) && (loader != null || !loadingDialog.isShowing()) && !TextUtils.isEmpty(url) && !url.equals("null")) {
			//不记录登录参数
			int queryStart = url.indexOf('?');
			Log.d("HC", ">>>>>html链接>>>>" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
			webView.loadUrl(url);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// clearCache(true) also deletes disk files, matching the LOAD_NO_CACHE mode set on the
		// view.
		webView.clearCache(true);//清除缓存
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog if no page finish or reply has done so, so its window does not outlive
		// the activity.
		loadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only closes the screen when there is no earlier
		// page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The handler is assigned before startRequest because the requester receives uiHandler when it
	 * is constructed; a FILE_DETAIL_WHAT reply carries a Bundle whose "content" string is stored
	 * and rendered, and any other message only closes the dialog.
	 */
	@SuppressLint("HandlerLeak")
	public void prepareRequest() {
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == FileListRequester.FILE_DETAIL_WHAT) {
					loadingDialog.dismiss();
					Bundle bundle = (Bundle) msg.obj;
					content = bundle.getString("content");
					showHtml(content);
				} else {
					loadingDialog.dismiss();
				}
			}
		};
		startRequest();
	}

	/**
	 * 详情网络请求
	 */
	private void startRequest() {
		// From here loader is non-null, which changes the onResume reload check.
		loader = new FileListRequester(uiHandler, this);
		loader.loadFileDetail(url, loginId, password, confId, code, fileId);
	}

	/**
	 * 根据解析的网页内容显示
	 *
	 * @param content
	 */
	private void showHtml(String content) {
		// An "outime", null or empty reply hides the WebView; otherwise the HTML is loaded with
		// the platform articleDir as base URL so relative paths resolve there.
		webView.clearView();    //清空页面
		if ("outime".equals(content) || content == null || "".equals(content)) {
			webView.setVisibility(View.GONE);
		} else {
			webView.loadDataWithBaseURL(com.eldero.android.platform.config.AppConfig.articleDir, content, "text/html", "utf-8", "");
		}
	}

	/**
	 * 横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * 将uuid进行Encode
	 * <p>
	 * return uuid Encode编码
	 */
	private String getEncodedUuid() {
		// Returns "" if UTF-8 encoding fails; String.valueOf turns a null deviceId into "null"
		// before encoding.
		String uuid = "";
		try {
			uuid = URLEncoder.encode(String.valueOf(AppConfig.deviceId), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return uuid;
	}

	/**
	 * 将登录参数进行Encode
	 * <p>
	 * return 参数 Encode编码
	 */
	private String encode(String value) {
		// Returns the value unencoded if UTF-8 encoding fails.
		try {
			value = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}

}
