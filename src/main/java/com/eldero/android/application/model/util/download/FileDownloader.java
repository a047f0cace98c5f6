/*
 * Wraps xUtils HTTP GET requests that save the response body to a file path. downloadFile is the
 * shared entry, which ApkDownloader also calls. download adapts it to a Handler, sending message
 * 433 with the saved path on success and an empty message 404 on failure.
 */
package com.eldero.android.application.model.util.download;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件下载工具类
 *
 */
public class FileDownloader {

	private static final Executor executor = new PriorityExecutor(3, true);

	public static void download(String urlpath, String filePath, final Handler handler) {
		Log.i("devtag","文件夹data下载"+urlpath);
		downloadFile(urlpath, filePath, new EmptyCommonCallback<File>() {
			@Override
			public void onSuccess(File result) {
				super.onSuccess(result);
				//数据保存成功，附上保存路径
				handler.sendMessage(handler.obtainMessage(433, filePath));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				//保存失败
				handler.sendEmptyMessage(404);
			}
		});
	}

	/**
	 * 下载文件
	 */
	public static <T> Callback.Cancelable downloadFile(String url, String path, Callback.CommonCallback<T> callback) {
		RequestParams params = new RequestParams(url);
		// With auto-resume on, a download to the same path can continue from the bytes already
		// saved.
		params.setAutoResume(true);//支持断点续传
		params.setSaveFilePath(path);//文件保存路径
		return x.http().get(params, callback);
	}

}
