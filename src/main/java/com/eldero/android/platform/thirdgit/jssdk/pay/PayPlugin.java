/*
 * Cordova plugin that takes four string arguments from JavaScript (order id, title, price and
 * date) and opens ProductGroupPay with them as extras. It waits for the activity's result under
 * request code 2211 and reports it through the callback stored by the latest execute call.
 */
package com.eldero.android.platform.thirdgit.jssdk.pay;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 支付模块
 */
public class PayPlugin extends CordovaPlugin {

	public CallbackContext callbackContext;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext=callbackContext;
		if("pay".endsWith(action)){
			// args must hold at least four entries; with fewer, getString throws a JSONException
			// that is passed up to Cordova.
			payToBeecloud(args.getString(0),args.getString(1),args.getString(2),args.getString(3));
		}
		return true;
	}

	private void payToBeecloud(String orderid, String title, String price, String date) {
		Intent intent_item = new Intent(cordova.getActivity(), ProductGroupPay.class);
		intent_item.putExtra("allprice",price);
		intent_item.putExtra("title", title);
		intent_item.putExtra("subtext", "暂无");
		intent_item.putExtra("date", date);
		intent_item.putExtra("orderid",orderid);
		intent_item.putExtra("userid", "fpp");
		cordova.startActivityForResult(this,intent_item,2211);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 2211 && resultCode == cordova.getActivity().RESULT_OK) {
			callbackContext.error("支付成功！");
		}else{
			callbackContext.error("支付失败！");
		}
	}


}
