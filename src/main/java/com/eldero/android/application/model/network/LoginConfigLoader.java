/*
 * Fetches the configuration the login screen needs with one GET request. It hands that
 * configuration to the Handler as a Bundle of strings under AppConfig.LOAD_SUCCEED, or sends
 * AppConfig.LOAD_FAILED on a parse or network error. Parsed values are first kept in instance
 * fields and then copied into the Bundle. Because of that, a later call on the same loader sends
 * an earlier value again when its reply omits that key.
 */
package com.eldero.android.application.model.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.eldero.android.config.AppConfig;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.platform.widget.ToastHelper;

/** 获取登录页面的加载信息和用户登陆信息类 */
public class LoginConfigLoader {

  private Handler handler;
  /**
   * These fields outlive a single request and start as null, so a key that no reply has contained
   * yet goes into the Bundle as null.
   */
  private String confId, code, type, picLoginPath, summary, isSweep, logoLoginPath, place, isLogin;
  private String time;
  private Activity activity;

  public LoginConfigLoader(Activity activity, Handler handler) {
    super();
    this.handler = handler;
    this.activity = activity;
  }

  /**
   * Returns before the reply arrives; a success or an error then sends one Message, and a
   * cancelled request sends none.
   */
  public void loadLoginConfig() {
    String url = ApiConfig.getInstance().isLoginUrl();

    RequestParams params = new RequestParams(url);

    // ms is created per call and sent once by whichever callback runs.
    final Message ms = new Message();

    Log.i("fpp123", url);
    x.http().get(params, new Callback.CommonCallback<String>() {

      @Override
      public void onSuccess(String result) {
        Bundle bund = new Bundle();
        try {
          Log.i("fpp123", "请求成功");
          // An empty or malformed body throws JSONException here and becomes LOAD_FAILED.
          JSONObject jsonobject = new JSONObject(result);
          // new JSONObject never returns null, so in practice only the success branch runs; bad
          // JSON lands in the catch, which sends AppConfig.LOAD_FAILED.
          if (jsonobject != null) {

            // Each key is copied only when present and non-null; otherwise the field keeps its
            // value from an earlier call.
            if (!jsonobject.isNull("confid")) {
              confId = jsonobject.getString("confid");
            }
            if (!jsonobject.isNull("code")) {
              code = jsonobject.getString("code");
            }
            if (!jsonobject.isNull("type")) {
              type = jsonobject.getString("type");
            }
            if (!jsonobject.isNull("picloginpath")) {
              picLoginPath = jsonobject.getString("picloginpath");
            }
            if (!jsonobject.isNull("abs")) {
              summary = jsonobject.getString("abs");
            }
            if (!jsonobject.isNull("issweep")) {
              isSweep = jsonobject.getString("issweep");
            }
            if (!jsonobject.isNull("logologinpath")) {
              logoLoginPath = jsonobject.getString("logologinpath");
            }
            if (!jsonobject.isNull("place")) {
              place = jsonobject.getString("place");
            }
            if (!jsonobject.isNull("islogin")) {
              isLogin = jsonobject.getString("islogin");
            }
            if (!jsonobject.isNull("time")) {
              time = jsonobject.getString("time");
            }
            // Bundle keys reuse the JSON key names, including "abs" for the summary field, so
            // readers of the Bundle look values up by the server's names.
            bund.putCharSequence("confid", confId);
            bund.putCharSequence("code", code);
            bund.putCharSequence("type", type);
            bund.putCharSequence("picloginpath", picLoginPath);
            bund.putCharSequence("abs", summary);
            bund.putCharSequence("issweep", isSweep);
            bund.putCharSequence("logologinpath", logoLoginPath);
            bund.putCharSequence("place", place);
            bund.putCharSequence("islogin", isLogin);
            bund.putCharSequence("time", time);

            Log.i("fpp123",
                confId + "==" + code + "==" + type + "==" + picLoginPath + "==" + summary + "==" + isSweep + "==" + logoLoginPath + "==" + place
                    + "==" + isLogin);

            ms.what = AppConfig.LOAD_SUCCEED;
            ms.obj = bund;
            handler.sendMessage(ms);
          } else {
            ms.what = AppConfig.LOAD_FAILED;
            handler.sendMessage(ms);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          ms.what = AppConfig.LOAD_FAILED;
          handler.sendMessage(ms);
        }
      }

      @Override
      public void onError(Throwable throwable, boolean isOnCallback) {
        // Errors show a toast and also send LOAD_FAILED, so the handler treats network failures
        // and bad replies alike.
        ToastHelper.getInstance().showToast("网络请求失败！", activity);
        ms.what = AppConfig.LOAD_FAILED;
        handler.sendMessage(ms);
      }

      @Override
      public void onCancelled(CancelledException cex) {
      }

      @Override
      public void onFinished() {
      }


    });
  }
}
