/*
 * Asks the server for the latest version and, if it is newer than the local one, offers an update
 * dialog whose confirm button starts ApkDownloader. The type argument selects the behaviour: only
 * "checkversion" downloads on confirm, and only "about" shows a toast when the request fails. A
 * progress dialog supplied by the caller is dismissed once a response or an error arrives.
 * isNewerVersion compares dotted numeric version strings segment by segment.
 */
package com.eldero.android.application.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.config.AppConfig;
import com.eldero.android.application.control.activity.MCSHomeActivity;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppUpdater {
	/**
	 * Eagerly created single instance returned by getInstance; the private constructor prevents
	 * others.
	 */
	private static AppUpdater instance = new AppUpdater();
	private static int counter = 0;

	private AppUpdater() {

	}

	public static AppUpdater getInstance() {
		return instance;
	}

	/**
	 *检查版本更新
	 */
	public void checkUpdate(final String type,final Activity activity, final MaterialDialog dialog){

		String url = ApiConfig.getInstance().confVersionUrl();
		RequestParams params = new RequestParams(url);
		Log.i("devtag", url);

		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if(dialog!=null)
				{
					dialog.dismiss();
				}
				if("about".equals(type))
				{
					Toast.makeText(activity, R.string.data_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onSuccess(String result) {
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					final JSONObject json = new JSONObject(result);
					String receive_version = json.getString("version");

					// "outime" and "badNetWork" are markers in the version field, not versions.
					// They are excluded before the numeric comparison, whose parseInt would
					// otherwise throw NumberFormatException into the catch below.
					if (receive_version != null && !receive_version.equals("outime")
							&& !receive_version.equals("badNetWork")
							&& isNewerVersion(receive_version, AppConfig.version)) {// 服务器版本号大于本地版本号，进行更新

						HashMap<String, String> versionMap = new HashMap<String, String>();
						versionMap.put("apkurl", json.getString("apkurl"));
						Log.i("devtag", json.getString("apkurl"));
						// The dialog is shown on BaseActivity.currentActivity, the most recently
						// created activity, rather than on the activity argument. Its content is
						// the server version string.
						new MaterialDialog.Builder(BaseActivity.currentActivity).theme(Theme.LIGHT).canceledOnTouchOutside(false)
								.title("版本更新提示").content(receive_version).positiveText(R.string.sure)
								.negativeText(R.string.cancle).negativeColor(Color.parseColor("#444344"))
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										dialog.dismiss();
										// For any other type, confirming only closes the dialog.
										if ("checkversion".equals(type)) {
											try {
												downloadApk(activity, json.getString("apkurl"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									}

									@Override
									public void onNegative(MaterialDialog dialog) {
										super.onNegative(dialog);
										dialog.dismiss();
									}
								}).show();

					} else {
						// This branch also covers "outime" and versions that are not newer than
						// the local one. Only "badNetWork" gets the network toast; the rest fall
						// through to the up-to-date message.
						if ("badNetWork".equals(receive_version)) {
							Toast.makeText(activity, R.string.bad_net, Toast.LENGTH_LONG).show();
						}else {
							// On MCSHomeActivity an up-to-date result ends silently; other
							// activities get the up-to-date dialog.
							if (activity instanceof MCSHomeActivity) {
								return;
							}
							new android.app.AlertDialog.Builder(activity).setMessage("已是最新版本，无需更新").setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setTitle("版本更新提示").show();
						}
				}
				} catch (Exception e) {
					// A malformed response or a missing key ends here with no message to the user,
					// because the progress dialog was already dismissed above.
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 下载App
	 */
	private void downloadApk(Context context,String url){
		// Each confirmation creates a new downloader, and the url is passed both to the
		// constructor and to download.
		ApkDownloader apkDownloader = new ApkDownloader(context, url);
		apkDownloader.download(url);

	}

	/**
	 * 比较版本号
	 * @param fileVersion 被比较的版本
	 * @param appVersion 当前版本
	 */
	public static boolean isNewerVersion(String fileVersion ,String appVersion) {
		 boolean isnew = false;
		 int fileint = 0;
		 int appint = 0;
		 // split takes a regex, so the dot is escaped.
		 String[] filenums = fileVersion.split("\\.");
		 String[] appnums = appVersion.split("\\.");
		 // 逐段比较，缺少的段按 0 计
		 for(int j=0;j<Math.max(filenums.length, appnums.length);j++){
		    // Integer.parseInt throws NumberFormatException on any non-numeric segment.
		    fileint = j < filenums.length ? Integer.parseInt(filenums[j]) : 0;
		    appint = j < appnums.length ? Integer.parseInt(appnums[j]) : 0;
		    // The first differing segment decides the result. "1.2.10" against "1.2.9" reaches 10
		    // against 9 and returns true. When every segment matches, as with "1.2" against
		    // "1.2.0", isnew stays false.
		    if (fileint != appint) {
		    	isnew = fileint > appint;
		    	break;
		    }
		 }
		return isnew;
	}
}
