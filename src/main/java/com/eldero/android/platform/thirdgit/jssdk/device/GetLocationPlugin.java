/*
 * Returns the device position to the page: getLocation builds a Handler, passes it to
 * LocationHelper and starts its location client, and the messages the helper posts decide the
 * reply. A Bundle under code 456 becomes a JSON object with coordinates and address parts, and
 * code 123 sends an error string. onDestroy stops the client if it is still running.
 */
package com.eldero.android.platform.thirdgit.jssdk.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.util.LocationHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationPlugin extends CordovaPlugin  {
	/**
	 * Replaced on every getLocation call, so onDestroy stops only the latest helper's client.
	 */
	private LocationHelper locationHelper;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// true is returned for every action, so an unmatched action gets neither a reply nor an
		// unknown-action error.
		if("getLocation".endsWith(action)){
			getLocation(callbackContext);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(locationHelper != null && locationHelper.locationClient != null && locationHelper.locationClient.isStarted()) {
			locationHelper.locationClient.stop();
		}
	}

	private void getLocation(final CallbackContext callbackContext){
		Handler activityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
					case 456:
						Bundle data = msg.getData();
						JSONObject obj = new JSONObject();
						// Missing keys fall back to 0 for the coordinates and an empty string for
						// the text fields, so the page always gets all five fields.
						try {
							// 纬度
							obj.put("latitude", data.getDouble("latitude",0));
							// 经度
							obj.put("longitude", data.getDouble("longitude",0));
							// 详细地址
							obj.put("detailAddress", data.getString("addrStr", ""));
							// 城市名称
							obj.put("cityName", data.getString("city", ""));
							// 区（县）
							obj.put("region", data.getString("district", ""));
							PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, obj);
							callbackContext.sendPluginResult(pluginResult);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 123:
						callbackContext.error("定位失败");
						break;
					// Other codes are ignored and leave the call unanswered.
					default:
						break;
				}
			}
		};
		locationHelper=new LocationHelper(cordova.getActivity(),activityHandler);
		locationHelper.locationClient.start();
	}

}
