/*
 * Lets a web page open a scanner screen and get its decoded text back. execute keeps the callback,
 * getQRCode launches QRCodeActivity for a result, and onActivityResult passes that screen's
 * "result" extra to the kept callback.
 */
package com.eldero.android.platform.thirdgit.jssdk.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.thirdgit.googleQRCode.QRCodeActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class QRCodePlugin extends CordovaPlugin{

    public CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // endsWith matches when action is a suffix of "getQRCode", so the full name and any
        // shorter tail of it both start a scan. Every action returns true, whether or not a scan
        // starts.
        if("getQRCode".endsWith(action)){
            this.getQRCode();
        }
        return true;
    }

    private void getQRCode() {
        Intent scanIntent = new Intent(cordova.getActivity(), QRCodeActivity.class);
        cordova.startActivityForResult(this, scanIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //扫描结果回调
        if (resultCode == Activity.RESULT_OK) {
            String result = intent.getStringExtra("result");
            callbackContext.success(result);
        }
    }
}
