/*
 * Sends the device identifier from DeviceInfoUtil back to the page as a plain string.
 */
package com.eldero.android.platform.thirdgit.jssdk.device;

import com.eldero.android.platform.util.DeviceInfoUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UUIDPlugin extends CordovaPlugin{

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		// An unmatched action returns false, and Cordova then reports an invalid action to the
		// page.
		if("getUUID".endsWith(action)){
			getUUID(callbackContext);
			flag = true;
		}
		return flag;
	}

	//返回设备唯一标识
	private void getUUID(CallbackContext callbackContext){
		//获取设备id
		String uuid = DeviceInfoUtil.getUUID(cordova.getActivity());
		callbackContext.success(uuid);
	}
	
	
}
