/*
 * Opens native screens on request from a Cordova web page: the page sends a JSON string under the
 * action "pushToVC", and the plugin reads its fields and picks a target activity from the
 * "dataType" value. Most branches go to one of two helpers, which pack the fields into Intent
 * extras and start either MCSActivityToFragment or MCSHudongActivity from the Cordova host
 * activity. The download and detail branches first build a URL through ApiConfig. The conference
 * type is read from MCSTitleWebviewActivity's static field on each dispatch and stored in a field
 * that the fragment and chat intents reuse.
 */
package com.eldero.android.application.model.plugin;

import android.content.Intent;

import com.eldero.android.config.ApiConfig;
import com.eldero.android.application.control.activity.MCSActivityToFragment;
import com.eldero.android.application.control.activity.MCSHudongActivity;
import com.eldero.android.application.control.activity.MCSHudongChatActivity;
import com.eldero.android.application.control.activity.MCSTitleWebviewActivity;
import com.eldero.android.platform.util.StringUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushToVCPlugin extends CordovaPlugin {

    /**
     * Holds the context of the latest execute call; it is overwritten on every call.
     */
    public CallbackContext callbackContext;
    /**
     * Set from MCSTitleWebviewActivity.conftype inside dispatchPushData, so it is only current
     * once a parse has got that far; it goes into the "conftype" extra.
     */
    public String confType;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // A false return tells Cordova the action was not handled; true is returned once the
        // payload has been dispatched, even if parsing inside fails.
        boolean status = false;
        if ("pushToVC".endsWith(action)) {
            // getString(0) throws JSONException when args is empty, and that exception leaves
            // execute to Cordova.
            String pushDatas = args.getString(0);
            dispatchPushData(pushDatas);
            status = true;
        }
        return status;
    }

    /**
     * Each of the ten keys is read with getString, which throws if a key is absent, so one missing
     * key skips every branch and only prints the stack trace. Empty or null input does nothing.
     */
    private void dispatchPushData(String pushStr) {
        if (!StringUtils.isEmpty(pushStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(pushStr);
                String dataType = jsonObject.getString("dataType");
                String confid = jsonObject.getString("confid");
                String parfileName = jsonObject.getString("parfilename");
                String filename = jsonObject.getString("fileName");
                String fileFullName = jsonObject.getString("fileFullName");
                String showType = jsonObject.getString("showType");
                String videotype = jsonObject.getString("filevideotype");
                String fileCode = jsonObject.getString("code");
                String fileId = jsonObject.getString("fileid");
                String outUrl = jsonObject.getString("outurl");
                confType = MCSTitleWebviewActivity.conftype;
                if (!StringUtils.isEmpty(dataType)) {
                    // For dataType "0", showType "0" to "4" all make the same call with showType
                    // passed on; any other showType opens nothing.
                    if ("0".equals(dataType)) {
                        if ("0".equals(showType)) {
                            startFragmentActivity(showType, confid, fileCode, fileId, outUrl, filename, fileFullName);
                        } else if ("1".equals(showType)) {
                            startFragmentActivity(showType, confid, fileCode, fileId, outUrl, filename, fileFullName);
                        } else if ("2".equals(showType)) {
                            startFragmentActivity(showType, confid, fileCode, fileId, outUrl, filename, fileFullName);
                        } else if ("3".equals(showType)) {
                            startFragmentActivity(showType, confid, fileCode, fileId, outUrl, filename, fileFullName);
                        } else if ("4".equals(showType)) {
                            startFragmentActivity(showType, confid, fileCode, fileId, outUrl, filename, fileFullName);
                        }
                    } else if ("1".equals(dataType)) {     //文件
                        // Reuses the fragment screen in "filedown" mode: confid, code and fileid
                        // go into the download URL built by ApiConfig and are sent as empty
                        // strings, so the screen gets only the URL and names.
                        startFragmentActivity("filedown", "", "", "", ApiConfig.getInstance().fileDownUrl(confid,fileId,"","",fileCode), filename, fileFullName);
                    } else if ("2".equals(dataType)) {
                        // The incoming outurl is not used here; the detail URL from ApiConfig is
                        // sent as "outurl" instead.
                        String detailUrl = ApiConfig.getInstance().fileDetailUrl("", "",  confid, fileCode,fileId);
                        Intent playIntent = new Intent();
                        playIntent.putExtra("filename", filename);
                        playIntent.putExtra("datatype", dataType);
                        playIntent.putExtra("outurl", detailUrl);
                        playIntent.setClass(cordova.getActivity(), MCSHudongActivity.class);
                        cordova.getActivity().startActivity(playIntent);
                    } else if ("3".equals(dataType)) {
                        // Types "3", "4", "6" and "7" share one path that passes the raw outurl
                        // and the datatype, so the target screen tells them apart by "datatype".
                        startHudongActivity(dataType, confid, fileCode, fileId, outUrl, filename);
                    } else if ("4".equals(dataType)) {
                        startHudongActivity(dataType, confid, fileCode, fileId, outUrl, filename);
                    } else if ("5".equals(dataType)) {    //聊天
                        // The chat screen gets the same extras as the fragment screen except
                        // "fileFullName".
                        Intent intent = new Intent();
                        intent.setClass(cordova.getActivity(), MCSHudongChatActivity.class);
                        intent.putExtra("showType", showType);
                        intent.putExtra("confid", confid);
                        intent.putExtra("code", fileCode);
                        intent.putExtra("fileid", fileId);
                        intent.putExtra("conftype", confType);
                        intent.putExtra("outurl", outUrl);
                        intent.putExtra("fileName", filename);
                        cordova.getActivity().startActivity(intent);
                    } else if ("6".equals(dataType)) {
                        startHudongActivity(dataType, confid, fileCode, fileId, outUrl, filename);
                    } else if ("7".equals(dataType)) {
                        startHudongActivity(dataType, confid, fileCode, fileId, outUrl, filename);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The keys here are lower-case ("filename", "datatype"), while the fragment and chat intents
     * use "fileName" and "showType", so the receiving activity must read the matching spelling.
     */
    private void startHudongActivity(String type, String confid, String fileCode, String fileId,
                                     String outUrl, String filename) {
        Intent hudongIntent = new Intent();
        hudongIntent.putExtra("confid", confid);
        hudongIntent.putExtra("code", fileCode);
        hudongIntent.putExtra("fileid", fileId);
        hudongIntent.putExtra("filename", filename);
        hudongIntent.putExtra("datatype", type);
        hudongIntent.putExtra("outurl", outUrl);
        hudongIntent.setClass(cordova.getActivity(), MCSHudongActivity.class);
        cordova.getActivity().startActivity(hudongIntent);
    }

    /**
     * Uses the confType field, so it must only run after dispatchPushData has set that field for
     * the current payload.
     */
    private void startFragmentActivity(String showType, String confid,
                                       String fileCode, String fileId, String outUrl, String filename, String fileFullName) {
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), MCSActivityToFragment.class);
        intent.putExtra("showType", showType);
        intent.putExtra("confid", confid);
        intent.putExtra("code", fileCode);
        intent.putExtra("fileid", fileId);
        intent.putExtra("conftype", confType);
        intent.putExtra("outurl", outUrl);
        intent.putExtra("fileName", filename);
        intent.putExtra("fileFullName", fileFullName);
        cordova.getActivity().startActivity(intent);
    }

    /**
     * Passes results straight to the base class; no request codes are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
