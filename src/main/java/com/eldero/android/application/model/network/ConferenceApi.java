/*
 * Fetches conference data over HTTP GET with xUtils and reports each outcome to the caller's
 * Handler as a Message instead of a return value. Each public method builds its URL through
 * ApiConfig, starts an asynchronous request and returns at once. The callback parses the JSON body
 * and sends one Message whose what is one of the MSG_ constants, or the literal 500 for failure.
 * The Handler and Activity given to the constructor are shared by all three requests; the Activity
 * is used only as the context for error toasts.
 */
package com.eldero.android.application.model.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.application.model.bean.DetailEntity;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConferenceApi {

	private Handler handler;
	private Activity activity;

	/**
	 * Codes placed in Message.what. The literal 500 marks network errors, unparseable or empty
	 * bodies and a refused sign-in.
	 */
	public static int MSG_CONFERENCE_LIST = 112;
	public static int MSG_CONFERENCE_HOME = 113;
	public static int MSG_SIGN_IN = 114;
	public static int MSG_HOME_FAILED = 115;

	public ConferenceApi(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	public void getConferenceList(String loginid, String password, String pageNum) {

		String url = ApiConfig.getInstance().confListUrl(loginid, password, pageNum);
		Log.i("fpp123", "会议列表" + url);
		RequestParams requestParams = new RequestParams(url);
		final Message msg = new Message();

		x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				// Flattens the grouped response into one list: each group adds a header entity
				// with remark "0", followed by its conferences with remark "1". Example: group A
				// with conferences c1 and c2, and group B with none, yield [A, c1, c2, B].
				List<DetailEntity> alist = new ArrayList<DetailEntity>();

				try {

					JSONObject jsonObject = new JSONObject(result);
					// isNull is true for both a missing key and JSON null, so either case goes to
					// the 500 branch. An empty conferences array still sends MSG_CONFERENCE_LIST
					// with an empty list.
					if (!jsonObject.isNull("conferences")) {
						JSONArray conferArray = jsonObject.getJSONArray("conferences");
						if (conferArray != null && conferArray.length() > 0) {
							for (int i = 0; i < conferArray.length(); i++) {
								JSONObject jsonObjectnow = conferArray.getJSONObject(i);
								// 分组标题
								DetailEntity detail = new DetailEntity();
								// The header keeps the group name in id. Remark is the only field
								// that tells headers and conferences apart.
								detail.setId(jsonObjectnow.optString("name", ""));
								detail.setRemark("0");
								alist.add(detail);
								// 分组下的会议
								List<DetailEntity> alistgroup = new ArrayList<DetailEntity>();
								if (!jsonObjectnow.isNull("confarray")) {
									JSONArray confarray = jsonObjectnow.getJSONArray("confarray");
									for (int j = 0; j < confarray.length(); j++) {
										JSONObject jsonObjectgroup = confarray.getJSONObject(j);
										DetailEntity detailgroup = new DetailEntity();
										detailgroup.setRemark("1");
										// Response keys go into DetailEntity setters whose names
										// do not match the keys, such as confId into title,
										// confName into image and startTime into description.
										// Readers of the list must use this mapping. Missing keys
										// become empty strings.
										detailgroup.setTitle(jsonObjectgroup.optString("confId", ""));
										detailgroup.setCategory(jsonObjectgroup.optString("code", ""));
										detailgroup.setImage(jsonObjectgroup.optString("confName", ""));
										detailgroup.setFlag(jsonObjectgroup.optString("check", ""));
										detailgroup.setDescription(jsonObjectgroup.optString("startTime", ""));
										detailgroup.setSummary(jsonObjectgroup.optString("endTime", ""));
										detailgroup.setUrl(jsonObjectgroup.optString("orgName", ""));
										detailgroup.setAuthor(jsonObjectgroup.optString("location", ""));
										detailgroup.setDate(jsonObjectgroup.optString("posterPath", ""));
										detailgroup.setSource(jsonObjectgroup.optString("showType", ""));
										detailgroup.setTag(jsonObjectgroup.optString("confType", ""));
										detailgroup.setViews(jsonObjectgroup.optString("confNote", ""));
										detailgroup.setComments(jsonObjectgroup.optString("userflag", ""));
										detailgroup.setLikes(jsonObjectgroup.optString("postertype", ""));
										detailgroup.setShares(jsonObjectgroup.optString("modelType", ""));
										detailgroup.setStatus(jsonObjectgroup.optString("validity", ""));
										detailgroup.setLevel(jsonObjectgroup.optString("logoimageurl", ""));
										detailgroup.setRegion(jsonObjectgroup.optString("istodayconf", ""));
										detailgroup.setUnit(jsonObjectgroup.optString("isnow", ""));
										alistgroup.add(detailgroup);
									}
								}
								alist.addAll(alistgroup);
							}
						}
						msg.what = MSG_CONFERENCE_LIST;
						msg.obj = alist;
						handler.sendMessage(msg);
					}

					else {
						msg.what = 500;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 500;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network or HTTP failure a toast is shown and a fresh Message with what 500
				// and no obj is sent. Cancellation above sends nothing.
				ToastHelper.getInstance().showToast("获取数据失败！", activity);
				Message message = new Message();
				message.what = 500;
				handler.sendMessage(message);
			}

			@Override
			public void onFinished() {

			}
		});

	}

	public void getConferenceHome(String loginId, String password, String confId, String code) {

		String url = ApiConfig.getInstance().indexUrl(loginId, password, confId, code);
		RequestParams requestParams = new RequestParams(url);
		final Message msg = new Message();

		x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Bundle bundle = new Bundle();
				try {
					if (!StringUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						// Each key present in the reply is copied into the Bundle under the same
						// name, except url, which becomes webviewurl. Absent or null keys are left
						// out, so receivers must handle missing entries.
						if (!object.isNull("url")) {
							bundle.putString("webviewurl", object.optString("url", ""));
						}
						if (!object.isNull("confName")) {
							bundle.putString("confName", object.optString("confName", ""));
						}
						if (!object.isNull("flag")) {
							bundle.putString("flag", object.optString("flag", ""));
						}
						if (!object.isNull("logourl")) {
							bundle.putString("logourl", object.optString("logourl", ""));
						}
						if (!object.isNull("issign")) {
							bundle.putString("issign", object.optString("issign", ""));
						}
						if (!object.isNull("conftype")) {
							bundle.putString("conftype", object.optString("conftype", ""));
						}
						if (!object.isNull("hassign")) {
							bundle.putString("hassign", object.optString("hassign", ""));
						}
						// Only the string "false" in result takes the MSG_HOME_FAILED path, which
						// also adds the server message. A missing result or any other value counts
						// as success, and the Bundle is attached either way.
						if (!object.isNull("result") && "false".equals(object.optString("result", ""))) {
							bundle.putString("message", object.optString("message", ""));
							msg.what = MSG_HOME_FAILED;
							msg.obj = bundle;
							handler.sendMessage(msg);
						} else
						{
							msg.what = MSG_CONFERENCE_HOME;
							msg.obj = bundle;
							handler.sendMessage(msg);
						}

					} else {
						// When StringUtils.isEmpty reports the body as empty, 500 is sent with no
						// obj, the same as for a parse error.
						msg.what = 500;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 500;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastHelper.getInstance().showToast("获取数据失败！", activity);
				Message message = new Message();
				message.what = 500;
				handler.sendMessage(message);
			}

			@Override
			public void onFinished() {

			}
		});

	}

	public void signIn(String name, String phone, String confId, String code, String password, String loginId) throws UnsupportedEncodingException {
		// Only name is URL-encoded, as UTF-8; the other values reach ApiConfig unencoded. Java
		// always supports UTF-8, so this call does not raise the declared
		// UnsupportedEncodingException.
		String url = ApiConfig.getInstance().getSignInUrl(URLEncoder.encode(name,"UTF-8"), phone, confId, code, password, loginId);
		Log.i("fpp123", "会议签到" + url);
		RequestParams requestParams = new RequestParams(url);
		final Message msg = new Message();

		x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Bundle bundle = new Bundle();
				try {
					if (!StringUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						if (!object.isNull("url")) {
							bundle.putString("webviewurl", object.optString("url", ""));
						}
						if (!object.isNull("htmlname")) {
							bundle.putString("htmlname", object.optString("htmlname", ""));
						}

						// A result of "false" yields 500 instead of a dedicated code, but unlike
						// the other 500 paths the Bundle is still attached as obj.
						msg.what = "false".equals(object.optString("result", "")) ? 500 : MSG_SIGN_IN;
						msg.obj = bundle;
						handler.sendMessage(msg);


					} else {
						msg.what = 500;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 500;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastHelper.getInstance().showToast("获取数据失败！", activity);
				Message message = new Message();
				message.what = 500;
				handler.sendMessage(message);
			}

			@Override
			public void onFinished() {

			}
		});

	}

}
