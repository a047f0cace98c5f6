/*
 * Adds empty bodies for the progress events onWaiting, onStarted and onLoading on top of the
 * common callbacks. ApkDownloader can then subclass it and override only the events it reacts to,
 * and calls to super do nothing.
 */
package com.eldero.android.application.model.util.download;

import org.xutils.common.Callback;

/**
 * 空实现ProgressCallback,用来减少实现ProgressCallback时,实现过多无用方法
 * 
 */
public class EmptyProgressCallback<ResultType> implements Callback.ProgressCallback<ResultType> {

	@Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}
	
	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
	}

	@Override
	public void onSuccess(ResultType result) {
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
	}

	@Override
	public void onFinished() {
	}

}
