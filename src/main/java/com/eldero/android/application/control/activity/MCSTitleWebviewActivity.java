/*
 * Hosts a Cordova web view under a title bar, loads a URL passed in the intent and can run a
 * native conference sign-in. onCreate injects the views and records the activity in the static
 * currentInstance, so that the settings logout can close it. It then reads the intent extras, sets
 * the back button's visibility, loads the page and builds the sign-in handler. When issignin is
 * "1" and hassign is "0", the login dialog opens at once. Its button calls ConferenceApi.signIn,
 * and signInHandler turns the reply into a success or failure dialog. Back, from the title bar or
 * the hardware key, steps back through web history only when isgoback is "0" and history exists;
 * otherwise it finishes.
 */
package com.eldero.android.application.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.dialog.LoginOutHintDialog;
import com.eldero.android.application.model.network.ConferenceApi;
import com.eldero.android.platform.util.DoubleClickUtils;
import com.eldero.android.platform.widget.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 带标题的webview界面,使用的cordovawebview
 */
@ContentView(R.layout.mycordova_title_webview)  
public class MCSTitleWebviewActivity extends CordovaActivity {

	@ViewInject(R.id.cordovawebview)
	private CordovaWebView webView;// 网页WebView
	@ViewInject(R.id.webview_title)
	private TextView titleTextView;// 头部标题
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;// 返回按钮
	String url = "";// webview加载的URL
	String title = "";// 从上级页面中传递过来的标题
	String goBack="1";//是0表示点击返回按钮返回上一个页面（没有上一个页面时退出），否则点击返回按钮直接退出这个页面
	String isSignIn="";//是1且hasSign为0时弹出签到窗口
	String hasSign="";//签到状态，是0时弹出签到窗口
	/**
	 * Static, so all instances share it, and it holds the value from the instance created most
	 * recently.
	 */
	public static String conftype="cf";//会议类型，是0时显示姓名和电话输入
	String confId="";//会议ID
	String code="";
	String  loginId ="";// 用户ID
	String  password="";//用户密码
	String isOne = "";//是0表示不显示返回按钮，否则显示返回按钮
	/**
	 * Cleared in onDestroy only while it still points to this instance, so destroying an older
	 * page does not wipe a newer page's reference.
	 */
	public static MCSTitleWebviewActivity currentInstance=null;
	public AlertDialog loginDialog;//签到时的登陆窗口
	public AlertDialog resultDialog;//签到以后的结果提示窗口
	private ProgressBar progressBar;//登陆的时候的加载提示
	/**
	 * Cached pool handed to Cordova plugins through getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private Handler signInHandler;//签到用的handler
	private ConferenceApi signInModel;//会议签到用的model
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HC_Activity", ">>>>>ActivityName>>>>>"+getClass().getName());
		// Injection must come before the three calls below, since they all use injected views.
		x.view().inject(MCSTitleWebviewActivity.this);
		currentInstance=MCSTitleWebviewActivity.this;
		loadIntentData();
		updateBackVisibility();
		setupViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the Cordova web view release its resources along with the activity.
		if (webView != null) webView.handleDestroy();
		if (currentInstance == this) currentInstance = null;
	}

	/**
	 * <p> 初始化数据 </P>
	 */
	public void loadIntentData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("webviewurl");
		title = intent.getStringExtra("cordovawebviewtitle");
		goBack=intent.getStringExtra("isgoback");
		isSignIn=intent.getStringExtra("issignin");
		hasSign=intent.getStringExtra("hassign");
		conftype=intent.getStringExtra("conftype");
		confId=intent.getStringExtra("confid");
		code=intent.getStringExtra("code");
		loginId=intent.getStringExtra("loginid");
		password=intent.getStringExtra("password");
		isOne=intent.getStringExtra("isone");
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
	}	

	/**
	 * <p> 更新返回按钮状态 </P>
	 */
	public void updateBackVisibility() {
		// Only "0" hides the back button; any other value, null included, shows it.
		if ("0".equals(isOne)) {
			backLayout.setVisibility(View.GONE);
		} else {
			backLayout.setVisibility(View.VISIBLE);
		}
	}
	@Event(R.id.setting_btn)
	private void settingbtnClick(View v) {
		if (DoubleClickUtils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(MCSTitleWebviewActivity.this, MCSSettingActivity.class);
		startActivity(intent);
	}
	@Event(R.id.qiehuan_btn)
	private void qiehuan(View v) {
		// Asks for confirmation before switching meetings, warning that the meeting's QR code must
		// be scanned again.
		LoginOutHintDialog.show(MCSTitleWebviewActivity.this, "切换会议", "切换后需重新扫描您参加会议的二维码", "取消", "立即切换", "");
	}
	/**
	 * <p> 返回 </P>
	 */
	@Event(value = R.id.top_back_rl)
	private void backClick(View v) {
		if (DoubleClickUtils.isFastDoubleClick()) {
			return;
		}
		if ("0".equals(goBack) && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	public void setupViews() {
		webView.setWebViewClient(new TitleWebViewClient());
		// The cache is cleared before loading, so the page is fetched fresh each time.
		webView.clearCache(true);
		webView.loadUrlIntoView(url);
		titleTextView.setText(title);
		// MSG_SIGN_IN means success: close the login dialog, hide the spinner and report success.
		// Any other message leaves the login dialog open for a retry and reports failure.
		signInHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==ConferenceApi.MSG_SIGN_IN){
					loginDialog.dismiss();
					progressBar.setVisibility(View.GONE);
					showResultDialog("签到成功！");	
				}else{
					progressBar.setVisibility(View.GONE);
					showResultDialog("签到失败！");	
				}
			};
		};
		signInModel = new ConferenceApi(signInHandler, this);
		// The dialog is shown only when sign-in is requested and has not yet been done.
		if("1".equals(isSignIn)&&"0".equals(hasSign)){
			showLoginDialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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

	/**
	 * Cordova uses these overrides to reach the hosting activity and its thread pool; plugin
	 * messages are ignored by returning null.
	 */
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
	/*
	 * 展示登陆对话框
	 */
	public void showLoginDialog(){
		// The custom layout goes onto the window after show(), replacing the default AlertDialog
		// content.
		loginDialog=new AlertDialog.Builder(MCSTitleWebviewActivity.this).create();
		loginDialog.setCanceledOnTouchOutside(false);
		Window window = loginDialog.getWindow();
		loginDialog.show();
		window.setContentView(R.layout.activity_loginin_dialog);
		window.setGravity(Gravity.CENTER);
		// Clearing this flag lets the soft keyboard open for the dialog's text fields.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager winManager = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		winManager.getDefaultDisplay().getMetrics(dm);
		LayoutParams params = window.getAttributes();
		// The dialog is 80% of the screen width; a 1080 px wide screen gives 864 px.
		params.width = (int)(dm.widthPixels*0.8);
		window.setAttributes(params);
		final RelativeLayout nameRow = (RelativeLayout)window.findViewById(R.id.meeting_dialog_re_name);
		final EditText mName=(EditText) window.findViewById(R.id.meeting_dialog_edt_name);
		RelativeLayout phoneRow = (RelativeLayout)window.findViewById(R.id.meeting_dialog_re_phone);
		final EditText mPhone = (EditText)window.findViewById(R.id.meeting_dialog_edt_phone); 
		final RelativeLayout loginNameRow = (RelativeLayout)window.findViewById(R.id.meeting_dialog_re_loginname);
		final TextView meeting_dialog_txt_loginname = (TextView)window.findViewById(R.id.meeting_dialog_txt_loginname); 
		Button loginin_btn=(Button) window.findViewById(R.id.meeting_dialog_btn_loginin);
		progressBar=(ProgressBar) window.findViewById(R.id.meeting_dialog_smallprogressbar);
		// For conftype "0" the user types a name and phone number. Otherwise the stored loginId is
		// shown read-only and sent as the name.
		if("0".equals(conftype)){
			nameRow.setVisibility(View.VISIBLE);
			phoneRow.setVisibility(View.VISIBLE);
			loginNameRow.setVisibility(View.GONE);
		}else{
			nameRow.setVisibility(View.GONE);
			phoneRow.setVisibility(View.GONE);
			loginNameRow.setVisibility(View.VISIBLE);
			meeting_dialog_txt_loginname.setText(loginId);
		}
		loginin_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DoubleClickUtils.isFastDoubleClick()) {
					return;
				}
				// Checks whichever name field is in use; if it is empty, a "please enter your
				// name" toast appears and nothing is sent.
				if(TextUtils.isEmpty(("0".equals(conftype) ? mName : meeting_dialog_txt_loginname).getText().toString())){
					ToastHelper.getInstance().showToast("请输入姓名", MCSTitleWebviewActivity.this);
				}else{
					// The spinner stays visible until signInHandler hides it.
					progressBar.setVisibility(View.VISIBLE);
					if("0".equals(conftype)){
						try {
							signInModel.signIn(mName.getText().toString(), mPhone.getText().toString(),confId,code,password,loginId);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						
						try {
							// The phone number is sent empty when the stored login name is used.
							signInModel.signIn(meeting_dialog_txt_loginname.getText().toString(), "",confId,code,password,loginId);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	/*
	 * 展示签到结果的对话框
	 */
	public void showResultDialog(String msg){
		resultDialog=new AlertDialog.Builder(MCSTitleWebviewActivity.this).create();
		// Unlike the login dialog, this one also closes on an outside touch, as well as through
		// its confirm button.
		resultDialog.setCanceledOnTouchOutside(true);
		Window window = resultDialog.getWindow();
		resultDialog.show();
		window.setContentView(R.layout.activity_loginin_result_dialog);
		window.setGravity(Gravity.CENTER);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager winManager = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		winManager.getDefaultDisplay().getMetrics(dm);
		LayoutParams params = window.getAttributes();
		params.width = (int)(dm.widthPixels*0.8);
		window.setAttributes(params);
		TextView resultText=(TextView) window.findViewById(R.id.meeting_dialog_txt_result);
		Button sure_btn=(Button) window.findViewById(R.id.meeting_dialog_btn_sure);
		resultText.setText(msg);
		sure_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
			}
		});
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean result=false;
        // Only the first back press is handled here; repeats and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
        	if ("0".equals(goBack) && webView.canGoBack()) {//是0且有上一个页面时返回上一个页面，否则点击返回按钮直接退出这个页面
    			webView.goBack();
    		} else {
    			// When a sign-in was pending, the login dialog is closed before finishing so its
    			// window does not outlive the activity.
    			if("1".equals(isSignIn)&&"0".equals(hasSign)){
    				loginDialog.dismiss();
    			}
    			finish();
    		}
        	result=true;
        }else{
        	result=super.onKeyDown(keyCode, event);  
        }
        return result;  
    }
	/**
	 * <p> 通过WebViewClient监听URL 和加载事件 </P>
	 */
	@SuppressLint("ResourceAsColor") 
	class TitleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only host-lookup failures show the network error toast; other load errors pass
			// silently.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				ToastHelper.getInstance().showToast("网络连接异常！", MCSTitleWebviewActivity.this.getActivity());
			}
		}
		@Override
		@SuppressLint("ResourceAsColor") 
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
