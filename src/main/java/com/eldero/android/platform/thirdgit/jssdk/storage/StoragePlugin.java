/*
 * Gives the page key-value storage backed by SharedPrefsUtils. setItem, getItem and removeItem
 * each answer the callback that execute keeps. Values are stored as strings, so what is read back
 * is always text.
 */
package com.eldero.android.platform.thirdgit.jssdk.storage;

import com.eldero.android.platform.util.SharedPrefsUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class StoragePlugin extends CordovaPlugin{

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // Each test uses endsWith, so an action that is a suffix of a name also matches. The
        // branches are tried in order, and every action returns true.
        if("setItem".endsWith(action)){
            this.setItem(args.getString(0), args.get(1));
        }else if("getItem".endsWith(action)){
            this.getItem(args.getString(0));
        }else if("removeItem".endsWith(action)){
            this.removeItem(args.getString(0));
        }
        return true;
    }

    /**
     * 键值存储
     * @param key
     * @param object key 可以为字符串，数字或者布尔类型
     */
    private void setItem(String key, Object object) {
        // String.valueOf turns the value into text, so 5 is kept as "5" and true as "true".
        // getItem returns these strings, not the original types.
        SharedPrefsUtils.putValue(cordova.getActivity(), key, String.valueOf(object));
        this.callbackContext.success((String) null);
    }

    /**
     * 根据key 取值
     * @param key
     */
    private void getItem(String key) {
        // setItem stores every value as a string. A missing key yields "".
        String value = (String) SharedPrefsUtils.getValue(cordova.getActivity(), key, "");
        this.callbackContext.success(value);
    }

    /**
     * 根据key 删除值
     * @param key
     */
    private void removeItem(String key) {
        SharedPrefsUtils.removeValue(cordova.getActivity(), key);
        this.callbackContext.success((String) null);
    }
}
