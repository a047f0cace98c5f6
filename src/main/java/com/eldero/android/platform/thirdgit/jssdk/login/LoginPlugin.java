/*
 * Exposes login, logout and user-info actions to the Cordova web layer. execute matches each
 * action string and calls a helper that does one of three things: authorizes through a ShareSDK
 * platform, opens a web page, or reads and clears the stored user name. The helpers share state
 * through the private "user_info" preferences, where the key "userinfo" holds the logged-in name.
 * A platform login here writes that name, UserLogin writes it after an app login, and logout
 * empties it. When no name is stored, loginMyApp starts UserLogin for a result, and
 * onActivityResult runs loginMyApp again so the newly stored name is returned to the caller.
 */
package com.eldero.android.platform.thirdgit.jssdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.thirdgit.jssdk.intent.NoTitleWebview;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 */
public class LoginPlugin extends CordovaPlugin {


	private SharedPreferences sharedPreferences;

	/**
	 * Overwritten on every execute call, so the async listeners and onActivityResult report to
	 * whichever callback was stored last.
	 */
	public CallbackContext callbackContext;
	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) throws JSONException {

		this.callbackContext=callbackContext;
		// Opened again on each call so every helper below reads the same preferences file that
		// UserLogin writes.
		sharedPreferences=cordova.getActivity().getSharedPreferences("user_info",Context.MODE_PRIVATE);
		if("loginSinaWeibo".equals(action)){
			platfomLogin(SinaWeibo.NAME);
		}else if("loginTencentWeibo".equals(action)){
			platfomLogin(TencentWeibo.NAME);
		}else if("loginQQ".equals(action)){
			platfomLogin(QQ.NAME);
		}else if("logoutSinaWeibo".equals(action)){
			platfomLogout(SinaWeibo.NAME);
		}else if("logoutTencentWeibo".equals(action)){
			platfomLogout(TencentWeibo.NAME);
		}else if("logoutQQ".equals(action)){
			platfomLogout(QQ.NAME);
		}else if("loginApp".equals(action)){
			// loginMyApp ignores both arguments; execute never reads args for any action.
			loginMyApp("","");
		}else if("logout".equals(action)){
			logoutMyApp();
		}else if("getUserInfo".equals(action)){
			islogin();
		}else if("registerUser".equals(action)){
			toRegister();
		}else if("modifyPassword".equals(action)){
			toUpdatePass();
		}

		// Returns true even for an unmatched action, so Cordova never reports an invalid action
		// from this plugin.
		return true;
	}

	private void platfomLogin(String platName){

		Platform plat=ShareSDK.getPlatform(cordova.getActivity(), platName);
		// A still-valid stored authorization is dropped first, so authorize below always asks for
		// a fresh login instead of reusing the old account.
		if (plat.isValid()) {
			plat.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
		}
		plat.SSOSetting(false);
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				callbackContext.error("登录失败");
			}

			@Override
			public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("userId",platform.getDb().getUserId());
					jsonObject.put("userName",platform.getDb().getUserName());
					// Only the user name is saved, so later getUserInfo and loginApp calls treat a
					// platform login the same as an app login.
					sharedPreferences.edit().putString("userinfo", platform.getDb().getUserName()).commit();
					jsonObject.put("userIcon",platform.getDb().getUserIcon());
					callbackContext.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Cancelling sends nothing back, so the JavaScript callback gets no result.
			@Override
			public void onCancel(Platform platform, int action) {

			}
		});

		plat.authorize();
	}

	//注册
	private void toRegister(){
		Intent intent=new Intent(cordova.getActivity(),NoTitleWebview.class);
		intent.putExtra("webviewurl","http://puser.zjzwfw.gov.cn/sso/usp.do?action=mobileRegisterUser&type=1");
		cordova.getActivity().startActivity(intent);
	}

	//修改密码
	private void toUpdatePass(){
		Intent intent=new Intent(cordova.getActivity(),NoTitleWebview.class);
		intent.putExtra("webviewurl","http://puser.zjzwfw.gov.cn/sso/usp.do?action=findPwd&type=1");
		cordova.getActivity().startActivity(intent);
	}

	/**
	 * Clears the stored name only when the platform still held a valid account, and sends no
	 * callback result in either case.
	 */
	private void platfomLogout(String platName){
		Platform plat=ShareSDK.getPlatform(cordova.getActivity(), platName);
		if (plat!=null) {
			if(plat.isValid()){
				plat.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
				sharedPreferences.edit().putString("userinfo", "").commit();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 1122 is the request code passed in loginMyApp. On RESULT_OK, UserLogin has already
		// stored the name, so loginMyApp now answers from preferences. Any other code, or a
		// cancel, is reported as a failure.
		if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
			loginMyApp("", "");
		}else{
			callbackContext.error("登录失败！");
		}
	}
	//登录
	private void loginMyApp(String str0,String str1){
		// Returns the stored name at once if there is one; otherwise it opens the login screen and
		// waits for onActivityResult.
		String userinfo=sharedPreferences.getString("userinfo", "");
		if(!StringUtils.isEmpty(userinfo)){
			callbackContext.success(userinfo);
		}else {
			Intent intent = new Intent(cordova.getActivity(), UserLogin.class);
			// Passing this plugin sends the activity result back to onActivityResult above.
			cordova.startActivityForResult(this, intent, 1122);
		}
	}

	//注销
	private void logoutMyApp(){
		// Both keys are set to empty rather than removed; the readers default to empty as well, so
		// either state reads as logged out.
		sharedPreferences. edit().putString("userinfo", "").commit();
		sharedPreferences. edit().putString("userinfo_username", "").commit();
	}

	//获取用户信息
	private void islogin(){
		String userinfo=sharedPreferences.getString("userinfo", "");
		// Reports that nobody is logged in, then also starts the login flow.
		if(StringUtils.isEmpty(userinfo)){
			callbackContext.success("当前无用户登录！");
			loginMyApp("","");
		}else{
			callbackContext.success("用户信息：" + userinfo);
		}
	}


}
