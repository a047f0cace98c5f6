/*
 * Answers the page's getNetworkType call with the network type string DeviceInfoUtil gives for the
 * current activity.
 */
package com.eldero.android.platform.thirdgit.jssdk.device;

import com.eldero.android.platform.util.DeviceInfoUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NetworkTypePlugin extends CordovaPlugin  {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// true is returned for every action, so an unmatched action gets no reply at all.
		if("getNetworkType".endsWith(action)){
			getNetworkType(callbackContext);
		}
		return true;
	}

	//获取网络类型
	private void getNetworkType(CallbackContext callbackContext){
		String networkType = DeviceInfoUtil.getNetworkType(cordova.getActivity());
		callbackContext.success(networkType);
	}

}
