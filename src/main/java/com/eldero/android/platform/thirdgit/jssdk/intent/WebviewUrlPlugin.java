/*
 * Starts a native web screen for a URL sent by the page. execute takes window type, URL, title and
 * back mode as four string arguments, and toNewUrl opens NoTitleWebview when the window type is
 * "1" and TitleWebview otherwise, adding the title and back mode extras only for the titled
 * screen. If StringUtils finds the URL empty, no screen opens, and the stored callback is never
 * answered.
 */
package com.eldero.android.platform.thirdgit.jssdk.intent;

import android.content.Intent;

import com.eldero.android.platform.util.StringUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class WebviewUrlPlugin extends CordovaPlugin {
	public CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean flag = true;
		this.callbackContext = callbackContext;
		// getString throws JSONException for an index with no value, so the page must pass all
		// four arguments.
		if("showOrHiddenNav".endsWith(action)){
			String windowtype = args.getString(0);
			String url = args.getString(1);
			String titlename = args.getString(2);
			String backindex = args.getString(3);
			toNewUrl(windowtype,url,titlename,backindex);
		}else{
			flag = false;
		}
		return flag;
	}

	private void toNewUrl(String windowtype,String url,String titlename,String backindex){
		if(!StringUtils.isEmpty(url)){
			CordovaInterface cordova = this.cordova;
            // Any other window type, including null, leads to the titled screen.
            if("1".equals(windowtype)){
            	Intent webViewIntent = new Intent(cordova.getActivity(), NoTitleWebview.class);
            	webViewIntent.putExtra("webviewurl", url);
            	cordova.getActivity().startActivity(webViewIntent);
            }else{
            	Intent webViewIntent = new Intent(cordova.getActivity(), TitleWebview.class);
            	webViewIntent.putExtra("webviewurl", url);
            	webViewIntent.putExtra("cordovawebviewtitle", titlename);
            	// TitleWebview's back button goes back in history when this is "0" and closes the
            	// screen for any other value.
            	webViewIntent.putExtra("isgoback", backindex);
            	cordova.getActivity().startActivity(webViewIntent);
            }
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
}
