/*
 * Takes share data from the page, keeps it in four fields and opens a share menu built from them.
 * execute must fill the fields before onMenuShare reads them, and each call overwrites the values
 * from the last one.
 */
package com.eldero.android.platform.thirdgit.jssdk.share;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends CordovaPlugin {
    private String titleStr = "";
    private String shareUrlStr = "";
    private String contentStr = "";
    private String imageStr = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if("onMenuShare".equals(action)){
            // Only the first argument is read. Any of the four keys that is missing becomes an
            // empty string.
            JSONObject jso = args.optJSONObject(0);//获取json对象
            titleStr = jso.optString("titleStr", "");          //获得标题
            shareUrlStr = jso.optString("shareUrlStr", "");   //获取shareurl
            contentStr = jso.optString("contentStr", "");     //获取contentstr
            imageStr = jso.optString("imageStr", "");         //获取imagestr
            onMenuShare();
        }
        // Every action returns true, whether or not it is known, and no callback is ever answered.
        return true;
    }

    private void onMenuShare(){
        // The shared text joins content and URL with no separator, so content "Hi " and URL "u"
        // give "Hi u".
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(titleStr);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrlStr);
        // text是分享文本
        oks.setText(contentStr + shareUrlStr);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imageStr);
        oks.setUrl(shareUrlStr);
        // 启动分享GUI
        oks.setSilent(false);
        oks.show(cordova.getActivity());
    }
}
