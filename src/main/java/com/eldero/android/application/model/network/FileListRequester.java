/*
 * Fetches a meeting's folder listing, its flattened resource listing and a file detail page over
 * HTTP GET with xUtils, and reports each outcome to the Handler given at construction. Each load
 * method asks ApiConfig for the URL, starts an asynchronous request and returns at once. The
 * result arrives later as a Message whose what is FILE_LIST_WHAT, RESOURCE_LIST_WHAT or
 * FILE_DETAIL_WHAT, with the payload in obj. A 500 is sent instead on a bad reply or a network
 * error. The Activity is used only as the context for the failure toast shown in onError.
 */
package com.eldero.android.application.model.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.config.ApiConfig;
import com.eldero.android.application.model.bean.ArticleEntity;
import com.eldero.android.application.model.bean.FileInfoEntity;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 栏目文件请求类 */
public class FileListRequester {

  /**
   * Receives every result and failure Message, so the receiving code must tell the three success
   * codes and 500 apart by what.
   */
  private Handler handler;

  private Activity activity;

  /**
   * Both arguments are stored without checks and must be non-null, since every callback sends
   * through handler and onError toasts on activity.
   */
  public FileListRequester(Handler handler, Activity activity) {
    super();
    this.handler = handler;
    this.activity = activity;
  }

  /** 文件夹 */
  public static int FILE_LIST_WHAT = 101;
  /** 文件列表 */
  public static int RESOURCE_LIST_WHAT = 102;
  /** 文件详情 */
  public static int FILE_DETAIL_WHAT = 103;

  private final Executor executor = new PriorityExecutor(3, true);

  /**
   * 获取栏目列表
   *
   * @param typeId 文件的类型（不参与请求）
   * @param loginId 登录账号
   * @param password 登录密码
   * @param confId 会议id
   * @param code 会议code
   * @param fileId 文件夹id（作为parid发送）
   */
  public void loadFileList(final String typeId, final String loginId, final String password, final String confId,
      final String code, final String fileId) {
    // The credentials and meeting ids travel inside the URL, and the request adds no body or extra
    // parameters.
    String url = ApiConfig.getInstance().fileListUrl(loginId, password, confId, code, fileId);

    Log.i("HC", "文件夹展现样式>>" + url);

    RequestParams params = new RequestParams(url);
    // msg is sent only on the empty-reply and outer-catch paths; the parse paths build their own
    // message below, so each outcome sends one Message.
    final Message msg = new Message();
    // The GET runs asynchronously, so loadFileList returns before any Message is sent; onSuccess
    // or onError reports later, while a cancelled request reports nothing.
    x.http().get(params, new Callback.CommonCallback<String>() {

      @Override
      public void onSuccess(String result) {
        try {
          // An empty or null body is reported as 500 before JSON parsing is tried.
          if (StringUtils.isEmpty(result)) {
            msg.what = 500;
            handler.sendMessage(msg);
            return;
          }
          ArrayList<FileInfoEntity> list = new ArrayList<>();
          Message message = new Message();
          try {
            // The expected shape is an object with a "file" array, for example
            // {"file":[{"fileId":"7","fileName":"Agenda"}]}, which yields one FileInfoEntity with
            // those two fields set and every other field an empty string.
            JSONObject object = new JSONObject(result);
            // When "file" is absent or JSON null, the handler gets 500 as for an empty list.
            if (!object.isNull("file")) {
              JSONArray jsonArray = object.getJSONArray("file");
              // An empty array counts as a failure, so the handler never receives an empty list
              // under FILE_LIST_WHAT.
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                  JSONObject jsonObject = jsonArray.getJSONObject(index);
                  FileInfoEntity fileInfoEntity = new FileInfoEntity();
                  // optString with an empty default means a missing key never throws; the entity
                  // gets an empty string instead.
                  fileInfoEntity.setFileId(jsonObject.optString("fileId", ""));
                  fileInfoEntity.setFileName(jsonObject.optString("fileName", ""));
                  fileInfoEntity.setFileFullName(jsonObject.optString("fileFullName", ""));
                  fileInfoEntity.setDataType(jsonObject.optString("dataType", ""));
                  fileInfoEntity.setPurview(jsonObject.optString("purview", ""));
                  fileInfoEntity.setFileSize(jsonObject.optString("fileSize", ""));
                  fileInfoEntity.setFileTime(jsonObject.optString("fileTime", ""));
                  fileInfoEntity.setParid(jsonObject.optString("parid", ""));
                  fileInfoEntity.setOrderId(jsonObject.optString("orderId", ""));
                  fileInfoEntity.setLogoPath(jsonObject.optString("logoPath", ""));

                  fileInfoEntity.setShowType(jsonObject.optString("showType", ""));
                  fileInfoEntity.setSource(jsonObject.optString("source", ""));
                  fileInfoEntity.setAuthor(jsonObject.optString("author", ""));
                  // Keys are read exactly as spelled, and JSON keys are case-sensitive, so
                  // "outurl" and "filevideotype" stay lower case here while most others are camel
                  // case.
                  fileInfoEntity.setOutUrl(jsonObject.optString("outurl", ""));
                  fileInfoEntity.setFileVideoType(jsonObject.optString("filevideotype", ""));
                  fileInfoEntity.setAbs(jsonObject.optString("abs", ""));
                  fileInfoEntity.setSurveyId(jsonObject.optString("surveyId", ""));
                  list.add(fileInfoEntity);
                }
                // The list keeps the server's array order.
                message.what = FILE_LIST_WHAT;
                message.obj = list;
                handler.sendMessage(message);
              } else {
                message.what = 500;
                handler.sendMessage(message);
              }
            } else {
              message.what = 500;
              handler.sendMessage(message);
            }
          } catch (Exception e) {
            // A malformed body, a non-array "file" or a non-object element lands here and is
            // reported as 500, and any entities parsed so far are discarded.
            e.printStackTrace();
            message.what = 500;
            handler.sendMessage(message);
          }

        } catch (Exception e) {
          e.printStackTrace();
          msg.what = 500;
          handler.sendMessage(msg);
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        // Network or server errors show a toast on the activity and then send 500, so the handler
        // sees the same code as for a bad reply.
        ToastHelper.getInstance().showToast("获取数据失败！", activity);

        // 获取失败
        Message message = new Message();
        message.what = 500;
        handler.sendMessage(message);
      }

      @Override
      public void onCancelled(CancelledException cex) {
      }

      @Override
      public void onFinished() {
      }
    });
  }

  /**
   * 获取文件列表
   *
   * @param typeId 文件的类型（不参与请求）
   * @param loginId 登录账号
   * @param password 登录密码
   * @param confId 会议id
   * @param code 会议code
   * @param fileId 文件夹id（作为parid发送）
   */
  public void loadResourceList(final String typeId, final String loginId, final String password, final String confId,
      final String code, final String fileId) {

    // Uses a different endpoint from loadFileList, and its reply is read with lower-case keys such
    // as "fileid" and "datatype".
    String url = ApiConfig.getInstance().allFilesListUrl(loginId, password, confId, code, fileId);

    Log.i("fpp123", "文件夹展现样式" + url);
    RequestParams params = new RequestParams(url);
    final Message msg = new Message();
    x.http().get(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        // allList flattens a two-level reply in which each folder entry is followed directly by
        // its resources: {"file":[{"name":"A","resourcetitle":[r1,r2]},{"name":"B"}]} gives the
        // list A, r1, r2, B.
        ArrayList<ArticleEntity> allList = new ArrayList<ArticleEntity>();
        Message msg = new Message();
        try {
          // The body is not checked for emptiness first; an empty or null body fails here and is
          // reported as 500 by the catch.
          JSONObject object = new JSONObject(result);
          if (!object.isNull("file")) {
            JSONArray jsonArray = object.getJSONArray("file");
            if (jsonArray != null && jsonArray.length() > 0) {
              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ArticleEntity listEntity = new ArticleEntity();
                // Folder entries map "abs" to title, "author" to id and "showtype" to link;
                // resources below use the same mapping, so both kinds are read the same way.
                listEntity.setTitle(jsonObject.optString("abs", ""));
                listEntity.setId(jsonObject.optString("author", ""));
                listEntity.setDataType(jsonObject.optString("datatype", ""));
                listEntity.setFileId(jsonObject.optString("fileid", ""));
                listEntity.setLogoPath(jsonObject.optString("logopath", ""));
                String name = jsonObject.optString("name", "");
                listEntity.setName(name);
                listEntity.setOrderId(jsonObject.optString("orderid", ""));
                listEntity.setLink(jsonObject.optString("showtype", ""));

                // Folder entries always get date "0" and resources never set a date, which marks
                // the two kinds apart in the flat list.
                listEntity.setDate("0");

                listEntity.setSource(jsonObject.optString("source", ""));

                allList.add(listEntity);

                // A fresh list per folder keeps that folder's resources together and in server
                // order when they are appended after it.
                ArrayList<ArticleEntity> resourceList = new ArrayList<ArticleEntity>();
                if (!jsonObject.isNull("resourcetitle")) {
                  JSONArray titlejsonArray = jsonObject.getJSONArray("resourcetitle");
                  if (titlejsonArray != null && titlejsonArray.length() > 0) {
                    for (int j = 0; j < titlejsonArray.length(); j++) {
                      JSONObject resourceObject = titlejsonArray.getJSONObject(j);
                      ArticleEntity articleEntity = new ArticleEntity();
                      articleEntity.setTitle(resourceObject.optString("abs", ""));
                      articleEntity.setId(resourceObject.optString("author", ""));
                      articleEntity.setDataType(resourceObject.optString("datatype", ""));
                      articleEntity.setFileId(resourceObject.optString("fileid", ""));
                      articleEntity.setLogoPath(resourceObject.optString("logopath", ""));
                      // Each resource's summary holds its parent folder's name, so the flat list
                      // still records which folder every resource belongs to.
                      articleEntity.setSummary(name);
                      articleEntity.setName(resourceObject.optString("name", ""));
                      articleEntity.setOrderId(resourceObject.optString("orderid", ""));
                      articleEntity.setLink(resourceObject.optString("showtype", ""));
                      articleEntity.setSource(resourceObject.optString("source", ""));
                      // weburl goes into content and fileFullName into type; only resources set
                      // these two fields.
                      articleEntity.setContent(resourceObject.optString("weburl", ""));
                      articleEntity.setType(resourceObject.optString("fileFullName", ""));
                      resourceList.add(articleEntity);
                    }
                  }
                  allList.addAll(resourceList);
                }
              }
              // The handler receives the mixed folder and resource list under RESOURCE_LIST_WHAT.
              msg.what = RESOURCE_LIST_WHAT;
              msg.obj = allList;
              handler.sendMessage(msg);
            } else {
              // 获取失败
              msg.what = 500;
              handler.sendMessage(msg);
            }
          } else {
            // 获取失败
            msg.what = 500;
            handler.sendMessage(msg);
          }
        } catch (Exception e) {
          // Any parse failure discards the partial list and reports 500.
          e.printStackTrace();
          // 获取失败
          msg.what = 500;
          handler.sendMessage(msg);
        }
      }

      @Override
      public void onError(Throwable throwable, boolean isOnCallback) {
        // Network errors toast and send 500, just as loadFileList does.
        ToastHelper.getInstance().showToast("获取数据失败！", activity);

        // 获取失败
        Message message = new Message();
        message.what = 500;
        handler.sendMessage(message);
      }

      @Override
      public void onCancelled(CancelledException cex) {
      }

      @Override
      public void onFinished() {
      }
    });

  }

  /**
   * 获取文件夹详情
   *
   * @param fileDetail 详情地址，不含"filesdetail"时重新拼接
   * @param loginId 登录账号
   * @param password 登录密码
   * @param confId 会议id
   * @param code 会议code
   * @param fileId 文件id
   */
  public void loadFileDetail(String fileDetail, String loginId, String password, String confId, String code,
      String fileId) {

    // fileDetail must not be null, because contains is called on it; when it is used unchanged,
    // the id arguments play no part in the request.
    String url = fileDetail;
    if (!fileDetail.contains("filesdetail")) {
      url = ApiConfig.getInstance().fileDetailUrl(loginId, password, confId, code, fileId);
    }

    Log.i("fpp123", "文件夹详情" + url);
    RequestParams params = new RequestParams(url);
    // Only the catch below sends this one; the success path builds its own Message.
    final Message msg = new Message();
    x.http().get(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        try {
          Message msg = new Message();
          // A non-empty body is not parsed; the raw text goes to the handler in a Bundle under
          // "content".
          if (StringUtils.isEmpty(result)) {
            msg.what = 500;
            handler.sendMessage(msg);
            return;
          }

          Bundle bundle = new Bundle();
          bundle.putString("content", result);
          msg.obj = bundle;
          msg.what = FILE_DETAIL_WHAT;
          handler.sendMessage(msg);

        } catch (Exception e) {
          e.printStackTrace();
          msg.what = 500;
          handler.sendMessage(msg);
        }
      }

      @Override
      public void onError(Throwable throwable, boolean isOnCallback) {
        // Failures toast and send 500, matching the other two loaders.
        ToastHelper.getInstance().showToast("获取数据失败！", activity);

        // 获取失败
        Message message = new Message();
        message.what = 500;
        handler.sendMessage(message);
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
