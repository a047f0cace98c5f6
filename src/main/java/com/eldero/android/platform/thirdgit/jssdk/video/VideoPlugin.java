/*
 * Lets the page pick or record a video and uploads it, together with fixed form fields, to an
 * address the page passes in. execute keeps the address in interfaceurl and opens
 * ChooseVideoDialog. onActivityResult turns the returned Uri into videoFile and calls uploadvideo,
 * which builds a Handler and starts a SubmitRevelation task. The task posts in the background, and
 * onPostExecute passes a code and a message to the Handler, which shows them as a toast.
 */
package com.eldero.android.platform.thirdgit.jssdk.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.platform.util.DeviceInfoUtil;
import com.eldero.android.platform.util.PhotoFiles;
import com.eldero.android.platform.widget.ChooseVideoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoPlugin extends CordovaPlugin {

    public CallbackContext callbackContext;
    private File file;
    private Handler handler;
    private ArrayList<File> imgfiled = new ArrayList<File>();
    private File[] filed;
    /**
     * Upload address taken from the first argument. doInBackground reads it when it builds the
     * request.
     */
    String interfaceurl;
    File imageFile = null;//图片
    File audioFile = null;//音频
    File videoFile = null;//视频

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("chooseVideo".endsWith(action)) {
            // getString throws JSONException if the first argument is missing, before any dialog
            // is shown.
            interfaceurl=args.getString(0);
            this.chooseVideo();
            return true;
        }
        // Only chooseVideo is handled. Any other action returns false, which Cordova reports as an
        // unknown action.
        return false;
    }

    private void chooseVideo() {
        // The dialog receives this plugin and the Cordova interface. Its request codes
        // VIDEO_REQUEST_CHOOSE and VIDEO_REQUEST_ALBUM are the ones onActivityResult handles.
        ChooseVideoDialog chooseVideoDialog = new ChooseVideoDialog(cordova.getActivity(), this, cordova);
        chooseVideoDialog.show();
    }

    private void uploadvideo() {
        if (videoFile != null) {
            filed = new File[]{videoFile};
        } else {
            // No video was chosen (no file for the picked Uri): none is sent, not the one before.
            filed = null;
        }
        // A new Handler is created for each upload and bound to the calling thread's Looper. Codes
        // 456 and 111 show the server's message, and any other code shows a fixed network-error
        // text.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                String msgval = (String) msg.obj;
                if (msg.what == 456) {// 上传成功
                    Toast.makeText(cordova.getActivity(),
                            msgval, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 111) {
                    Toast.makeText(cordova.getActivity(),
                            msgval, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cordova.getActivity(),
                            "网络连接异常!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // In order, the arguments fill lgname, content, file, classid, ispublic and phonenum.
        new SubmitRevelation("", "内容",
                filed, "29", "1", "13000000000")
                .execute();
    }

    /**
     * Posts the request fields and the video in the background, parses the reply in jsonStr and keeps the
     * message text in mesg for onPostExecute.
     */
    public class SubmitRevelation extends AsyncTask<String, Integer, String> {
        private String lgname;
        private String content;
        private File[] file = new File[0];
        private String classid;
        private String ispublic;
        private String phonenum;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private String mesg;

        public SubmitRevelation(String lgname, String content, File[] file,
                                String classid, String ispublic, String phonenum) {
            this.lgname = lgname;
            this.content = content;
            this.file = file;
            this.classid = classid;
            this.ispublic = ispublic;
            this.phonenum = phonenum;

        }

        @Override
        protected String doInBackground(String... params) {
            String jsonStr = "";
            try {
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("siteid", "86");
                fields.put("clienttype", "3");
                String uuid = DeviceInfoUtil.getUUID(cordova.getActivity());
                fields.put("uuid", uuid);
                fields.put("version", "3.0.7");
                // An empty or null lgname takes the else branch, so the device uuid is sent as
                // loginid.
                if (!"".equals(lgname) && lgname!=null) {
                    fields.put("loginid", lgname);
                } else {
                    fields.put("loginid", uuid);
                }
                fields.put("content", content);
                fields.put("classid", classid);
                fields.put("isopen", ispublic);
                fields.put("contact", phonenum);
                // 同步上传字段和视频文件
                RequestParams requestParams = new RequestParams(interfaceurl);
                requestParams.setMultipart(true);
                // Every field goes in as a text part of the multipart body.
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                }
                // A null file array ends the loop at once, so only the text fields are sent. Each
                // file goes under the same part name, "videofile".
                for (int i = 0; file != null && i < file.length; i++) {
                    requestParams.addBodyParameter("videofile", file[i], null);
                }
                // postSync blocks this background thread until the reply arrives. A network
                // failure throws, is caught below, and gives a null result.
                jsonStr = x.http().postSync(requestParams, String.class);

                System.out.println("=========>" + jsonStr);
                String result = null;
                // An empty answer skips parsing and the task returns null, which onPostExecute
                // shows as the network error.
                if (!"".equals(jsonStr) && jsonStr != null) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // getString throws if "result" is absent, which also ends in the catch and a
                    // null result.
                    result = jsonObject.getString("result");
                    if (!jsonObject.isNull("autoaudit")) {
                        mesg = jsonObject.getString("autoaudit");
                    }
                    // When result is "false", a present "message" replaces any autoaudit value.
                    // Example: result "true" with autoaudit "false" leaves mesg as "正在审核中。。。", and
                    // onPostExecute sends code 456.
                    if ("false".equals(result)) {
                        if (!jsonObject.isNull("message")) {
                            mesg = jsonObject.getString("message");
                        }
                    }

                    if ("true".equals(mesg)) {
                        mesg = "上传成功";
                    } else if ("false".equals(mesg)) {
                        mesg = "正在审核中。。。";
                    }

                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exact strings "true" and "false" select codes 456 and 111. null or any
            // other value sends code 0 with no text.
            if ("true".equals(result)) {
                Message msg = new Message();
                msg.what = 456;
                msg.obj = mesg;
                handler.sendMessage(msg);
            } else if ("false".equals(result)) {
                Message msg = new Message();
                msg.what = 111;
                msg.obj = mesg;
                handler.sendMessage(msg);
            } else {

                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);

            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Any result other than RESULT_OK, or any other request code, does nothing, so no
            // upload starts.
            if (requestCode == ChooseVideoDialog.VIDEO_REQUEST_CHOOSE) {
                Uri uri = data.getData();
                if (null != uri) {
                    file = PhotoFiles.getFileFromUri(cordova.getActivity(), uri);
                    videoFile = file;
                }
                uploadvideo();
            } else if (requestCode == ChooseVideoDialog.VIDEO_REQUEST_ALBUM) {
                // Both request codes end the same way: the picked file becomes videoFile and an
                // upload starts.
                Uri uri = data.getData();
                file = PhotoFiles.getFileFromUri(cordova.getActivity(), uri);
                videoFile = file;
                uploadvideo();
            }
        }
    }
}
