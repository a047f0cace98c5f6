/*
 * Sends login and profile-update requests with xUtils and reports results through the caller's
 * Handler and through toasts. login issues a GET and copies the JSON reply into a UserEntity, then
 * posts what 111 with a Bundle on success or 112 with the server message otherwise. updateUser
 * posts form data, optionally with an image, and on success writes the new password and icon path
 * into the userdata SharedPreferences. The result and message fields are written by the login
 * callback and persist between calls on the same instance.
 */
package com.eldero.android.application.model.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.config.ApiConfig;
import com.eldero.android.application.model.bean.UserEntity;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserApi {

	private Handler handler;
	private Activity activity;
	/**
	 * Kept across requests: a login reply without result or message reuses the value from the
	 * previous call. The initial empty result counts as failure.
	 */
	public String result = "";
	public String message="";


	public UserApi(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	/**
	 * 登陆
	 */
	public void login(String loginId, String password, String pageNum) {

		String url = ApiConfig.getInstance().loginUrl(loginId, password, pageNum);
		RequestParams requestParams = new RequestParams(url);
		final Message msg = new Message();

		x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				UserEntity user = new UserEntity();
				try {
					JSONObject object = new JSONObject(result);
					if (!object.isNull("result")) {
						// Qualified with UserApi.this because the callback parameter named result
						// shadows the field.
						UserApi.this.result = object.getString("result");
					}
					if (!object.isNull("sex")) {
						user.setSex(object.getString("sex"));
					}
					if (!object.isNull("phone")) {
						user.setPhone(object.getString("phone"));
					}
					if (!object.isNull("post")) {
						user.setPost(object.getString("post"));
					}
					if (!object.isNull("address")) {
						user.setAddress(object.getString("address"));
					}
					if (!object.isNull("email")) {
						user.setEmail(object.getString("email"));
					}
					if (!object.isNull("age")) {
						user.setAge(object.getString("age"));
					}
					if (!object.isNull("name")) {
						user.setName(object.getString("name"));
					}

					if (!object.isNull("iconpath")) {
						user.setHeadship(object.getString("iconpath"));
						Log.d("HC", ">>>>login>>>>"
								+ object.getString("iconpath"));
					}
					
					if (!object.isNull("loginid")) {
						user.setLoginId(object.getString("loginid"));
					}
					if (!object.isNull("password")) {
						user.setPassword(object.getString("password"));
					}

					if (!object.isNull("message")) {
						UserApi.this.message = object.getString("message");
					}
					// Any value other than the exact string "true" takes the failure path. obj is
					// then the outer message field, which may be empty.
					if (!UserApi.this.result.equals("true")) {
						msg.what = 112;
						msg.obj=message;
						handler.sendMessage(msg);
					} else {
						Bundle bundle = new Bundle();
						bundle.putCharSequence("result", UserApi.this.result);
						// putSerializable requires UserEntity to be Serializable; receivers read
						// it back under the key user.
						bundle.putSerializable("user", user);
						msg.what = 111;
						msg.obj = bundle;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body also sends 112, with whatever the message field already
					// held.
					msg.what = 112;
					msg.obj = message;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Unlike the other paths, a network failure only shows a toast and sends no
				// Message, so the Handler is not notified.
				ToastHelper.getInstance().showToast(
						"请求失败，请检查网络连接", activity);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 
	 * 上传头像
	 */
	public void updateUser(String loginid, String oldpassword, final String password,
			File file) {
		String url = ApiConfig.getInstance().updatePasswordUrl();
		Log.i("fpp123", "whhurl"+url);
		RequestParams requestParams = new RequestParams(url);
		try {
			requestParams.addBodyParameter("loginid", loginid);
			requestParams.addBodyParameter("oldpassword", oldpassword);
			requestParams.addBodyParameter("password", password);
			// Only names ending in .jpg or .png are attached, as a multipart part named picfile.
			// Any other file is dropped and the request goes out without picfile. A null file adds
			// picfile with a null value.
			if (file != null) {
				if (file.getName().endsWith(".jpg")
						|| file.getName().endsWith(".png")) {
					requestParams.setMultipart(true);
					requestParams.addBodyParameter("picfile", file, null);
					Log.d("HC", ">>>>>上传头像>>>>"+file.getName());
				}
			}
			else {
				requestParams.addBodyParameter("picfile",null,null);
			}
		} catch (Exception e) {
			// Errors while adding parameters are only printed; the request is still sent with
			// whatever was added.
			e.printStackTrace();
		}


		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);

					if (!object.isNull("result")) {

						if (object.getString("result").equals("true")) {
							ToastHelper.getInstance().showToast(
									object.getString("message"), activity);
							// The new password is saved under both password and passwordclear, and
							// only when StringUtils.isEmpty reports it non-empty, so an update
							// without a password keeps the stored one.
							if (!StringUtils.isEmpty(password)) {
								activity.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
										.putString("password", password).putString("passwordclear", password).commit();
							}
							if (!object.isNull("iconpath")) {
								SharedPreferences preferences = activity
										.getSharedPreferences("userdata",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("iconPath",object.getString("iconpath"));
								editor.commit();
								// The Handler gets what 111, with no obj, only when the reply
								// includes iconpath. Other successful updates just show the toast.
								Message message = new Message();
								message.what = 111;
								handler.sendMessage(message);
							}
						} else {
							// A reply without result, or a failure without reason, produces
							// neither a toast nor a Message.
							if (!object.isNull("reason")) {
								ToastHelper.getInstance().showToast(
										object.getString("reason"), activity);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastHelper.getInstance()
						.showToast(
								"picuploaderror" + ex.toString(),
								activity);

			}

			@Override
			public void onFinished() {

			}
		});

	}

}
