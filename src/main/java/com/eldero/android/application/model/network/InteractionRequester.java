/*
 * Loads the question list and the guest list for an interaction section, and posts new questions,
 * using xUtils HTTP calls. Results reach the Handler as Messages with literal what codes: 111 or
 * 112 for the question list, 1101 after a successful post and 114 for guests. Each method builds
 * its request from ApiConfig and returns at once; the JSON is parsed in the success callback. JSON
 * errors are only printed, and network errors at most show a toast, so in those cases the handler
 * gets no Message and cannot count on a reply for every request.
 */
package com.eldero.android.application.model.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.config.AppConfig;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.application.model.bean.GuestsEntity;
import com.eldero.android.application.model.bean.HudongEntity;
import com.eldero.android.application.model.bean.QueslistEntity;
import com.eldero.android.platform.widget.ToastHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 互动交流请求类 */
public class InteractionRequester {

    private Activity activity;

    private Handler handler;

    public InteractionRequester(Activity activity, Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * pageNum and pageSize are sent as decimal strings inside the URL; paging itself is up to the
     * server.
     */
    public void loadInteractionList(String confId, String code, String fileId, int pageNum, int pageSize) {
        String url = ApiConfig.getInstance().quesListUrl(confId, code, fileId, "" + pageNum, "" + pageSize);
        Log.i("fpp123", "互动==" + url);
        RequestParams params = new RequestParams(url);

        // Created once per call and sent at most once, as either 112 or 111.
        final Message msg = new Message();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ArrayList<QueslistEntity> queslist = new ArrayList<QueslistEntity>();
                    HudongEntity hudongEntity = new HudongEntity();
                    JSONObject jsonobject = new JSONObject(result);


                    // Failure is signalled only by a "result" value of exactly "false", and a
                    // reply with no "result" key counts as success. The server's "message" goes
                    // out as obj under 112; if it is missing, getString throws and the catch sends
                    // nothing.
                    if (!jsonobject.isNull("result") && jsonobject.getString("result").equals("false")) {
                        // 请求失败
                        msg.what = 112;
                        msg.obj = jsonobject.getString("message");
                        handler.sendMessage(msg);

                    } else {
                        // 请求成功
                        if (!jsonobject.isNull("queslist")) {
                            // Each question copies only keys that are present and non-null, so
                            // absent fields keep whatever QueslistEntity starts with.
                            JSONArray jsonArray = jsonobject.getJSONArray("queslist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QueslistEntity queslistEntity = new QueslistEntity();
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (!object.isNull("time")) {
                                    queslistEntity.setTime(object.getString("time"));
                                }
                                if (!object.isNull("guestname")) {
                                    queslistEntity.setGuestName(object.getString("guestname"));
                                }
                                if (!object.isNull("quesid")) {
                                    queslistEntity.setQuesId(object.getString("quesid"));
                                }
                                if (!object.isNull("askername")) {
                                    queslistEntity.setAskerName(object.getString("askername"));
                                }
                                if (!object.isNull("ques")) {
                                    queslistEntity.setQues(object.getString("ques"));
                                }
                                if (!object.isNull("iconpath")) {
                                    queslistEntity.setHeadUrl(object.getString("iconpath"));
                                }
                                queslist.add(queslistEntity);
                            }
                            // Without a "queslist" key this setter is not called, and the entity's
                            // list stays at whatever HudongEntity starts with.
                            hudongEntity.setQueslist(queslist);
                        }

                        if (!jsonobject.isNull("topimgpath")) {
                            hudongEntity.setTopImgPath(jsonobject.getString("topimgpath"));
                        }

                        Log.i("fpp123", hudongEntity.toString());



                        // 111 carries the HudongEntity, with topImgPath set only when the reply
                        // had it.
                        msg.what = 111;

                        msg.obj = hudongEntity;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Parse errors are printed only; the handler receives no Message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network failures show a toast but send no Message, so the handler is not
                // notified.
                ToastHelper.getInstance().showToast("网络连接失败，请检查网络", activity);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    public void sendInteraction(String confId, String code, String fileId, String loginId, String guestId, String askerName,
            String iconPath, String ques) {

        // The submission URL carries no query data; all fields go in the POST body below.
        String url = ApiConfig.getInstance().submitQuesUrl();
        Log.i("fpp123", "互动交流发送接口iconPath" + url);
        RequestParams params = new RequestParams(url);

        // Device id and app version are read from AppConfig's static fields at call time.
        params.addBodyParameter("clienttype", "3");
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("version", AppConfig.version);
        params.addBodyParameter("confid", confId);
        params.addBodyParameter("code", code);
        params.addBodyParameter("fileid", fileId);
        params.addBodyParameter("guestid", guestId);
        params.addBodyParameter("loginid", loginId);
        params.addBodyParameter("askername", askerName);
        params.addBodyParameter("ques", ques);
        params.addBodyParameter("iconPath", iconPath);


        final Message msg = new Message();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply without "result" produces neither a toast nor a Message.
                    if (!obj.isNull("result")) {
                        // result为"true"时表示发送成功
                        if (obj.getString("result").equals("true")) {
                            // On success the server's message, or an empty string if absent, is
                            // toasted, and then 1101 is sent with no obj.
                            ToastHelper.getInstance().showToast(obj.optString("message"), activity);
                            msg.what = 1101;

                            handler.sendMessage(msg);

                        } else {
                            // Any other result shows a toast only, and the handler is not
                            // notified; a missing "message" makes getString throw, which the catch
                            // just prints.
                            ToastHelper.getInstance().showToast(obj.getString("message"), activity);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network errors show a fixed toast and send nothing to the handler.
                ToastHelper.getInstance().showToast("cuowuerror", activity);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadGuestList(String confId, String code, String fileId) {
        String url = ApiConfig.getInstance().guestListUrl(confId, code, fileId);
        Log.i("fpp123", "加冰列表接口" + url);
        RequestParams params = new RequestParams(url);

        // Sent only when the reply has a "guests" key.
        final Message msg = new Message();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);

                    // A reply without "guests", a parse error and a network error all leave the
                    // handler without a Message, so 114 is the only code it can see here.
                    if (!jsonobject.isNull("guests")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("guests");
                        ArrayList<GuestsEntity> list = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            GuestsEntity guestsEntity = new GuestsEntity();
                            JSONObject object = jsonArray.getJSONObject(i);
                            // As with questions, absent or null keys leave the field unset.
                            if (!object.isNull("confid")) {
                                guestsEntity.setConfid(object.getString("confid"));
                            }
                            if (!object.isNull("headimgpath")) {
                                guestsEntity.setHeadImgPath(object.getString("headimgpath"));
                            }
                            if (!object.isNull("name")) {
                                guestsEntity.setName(object.getString("name"));
                            }
                            if (!object.isNull("fileid")) {
                                guestsEntity.setFileId(object.getString("fileid"));
                            }
                            if (!object.isNull("guestid")) {
                                guestsEntity.setGuestId(object.getString("guestid"));
                            }
                            list.add(guestsEntity);
                        }
                        Log.i("fpp123", "嘉宾列表" + list.toString());
                        // 114 carries the guests in reply order, and an empty "guests" array still
                        // sends an empty list.
                        msg.what = 114;

                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
