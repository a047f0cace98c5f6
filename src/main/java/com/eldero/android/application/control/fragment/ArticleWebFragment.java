/*
 * Shows one article in a WebView, either fetched as HTML from the server or opened directly from
 * an external address. onViewCreated runs its steps in a fixed order: read the arguments, set up
 * the WebView, build the handler, then start loading. The handler must exist before loadData,
 * because the FileListRequester posts its result to it. Fetched HTML comes back through the
 * handler and is drawn by showContent, while an external address skips the requester and is loaded
 * straight into the WebView.
 */
package com.eldero.android.application.control.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.android.R;
import com.eldero.android.application.model.network.FileListRequester;
import com.eldero.android.base.BaseFragment;
import com.eldero.android.platform.config.AppConfig;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 单篇文章显示界面
 * 
 */
@ContentView(R.layout.article_single_webview)
public class ArticleWebFragment extends BaseFragment {

	@ViewInject(R.id.content_webview)
	private WebView webView;

	private FileListRequester loader;

	private Handler handler;

	/**
	 * Starts empty and is replaced by each file-detail message.
	 */
	private String content = "";

	private String type;

	private String loginId;

	private String password;

	private String confId;

	private String code;

	private String fileId;

	/**
	 * When this is non-empty, loadData opens this address instead of requesting the article; the
	 * other string fields are only request parameters.
	 */
	private String outUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		configureWebView();
		initHandler();
		loadData();
	}

	/**
	 * 设置WebView
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void configureWebView() {
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLongClickable(true);

		WebSettings webSettings = webView.getSettings();
		// Network images stay blocked while the page loads and onPageFinished lifts the block, so
		// the text can appear before the pictures.
		webSettings.setBlockNetworkImage(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link ending in one of these document or archive extensions is not loaded here;
				// any other link opens inside this same WebView, and returning true keeps the
				// system from handing it to a browser.
				if (url.endsWith(".xls") || url.endsWith(".doc")
						|| url.endsWith(".ppt") || url.endsWith(".pdf")
						|| url.endsWith(".xlsx") || url.endsWith(".docx")
						|| url.endsWith(".pptx") || url.endsWith(".rar")
						|| url.endsWith(".zip")) {
					if (url.endsWith("jpg") || url.endsWith("png")) {

					} else {

					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page has finished, so the image block set during configuration is lifted and
				// the page's images load now.
				webView.getSettings().setBlockNetworkImage(false);
			}

		});

	}

	// 初始化handler
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A detail result carries a Bundle whose "content" key holds the article HTML.
				if (msg.what == loader.FILE_DETAIL_WHAT) {
					Bundle data = (Bundle) msg.obj;
					content = data.getString("content");
					showContent(content);
				}else if(msg.what==500)
				{
					// A message whose what is 500 counts as a failed load: the WebView is hidden
					// and a failure toast is shown.
					webView.setVisibility(View.GONE);
					ToastHelper.getInstance().showToast("获取信息失败！",getActivity());
				}
			}
		};
	}

	// 加载数据
	private void loadData() {
		// The requester is created only on this path, so the handler only gets messages when no
		// external address was passed.
		if (StringUtils.isEmpty(outUrl)) {
			loader = new FileListRequester(handler, getActivity());

			loader.loadFileDetail(type, loginId, password, confId, code,
					fileId);
		} else {
			//开放处理外部链接情况，直接跳转网页显示
			if (!outUrl.startsWith("http://") && !outUrl.startsWith("https://")) {
				outUrl = "http://" + outUrl;
			}
			webView.loadUrl(outUrl);
		}
	}

	// 读取传递过来的参数
	private void readArguments() {
		Bundle data = getArguments();
		// Without arguments every parameter stays null; the keys read here are lowercase, e.g.
		// "loginid" and "outurl".
		if (data != null) {
			type = data.getString("type");
			loginId = data.getString("loginid");
			password = data.getString("password");
			confId = data.getString("confid");
			code = data.getString("code");
			fileId = data.getString("fileid");
			outUrl = data.getString("outurl");
		}
	}

	// 显示内容
	private void showContent(String content) {
		// The previous page is cleared first, so hidden or failed content never leaves old text on
		// screen.
		webView.clearView();
		// The literal is compared first, so a null content is safe here; content that is "outime",
		// null or empty hides the WebView instead of being drawn.
		if (!"outime".equals(content)&&content != null && !"".equals(content)) {
			// Relative links and images in the HTML resolve against AppConfig.articleDir.
			webView.loadDataWithBaseURL(AppConfig.articleDir, content,
					"text/html", "utf-8", "");
		} else {
			webView.setVisibility(View.GONE);
		}
	}

}
