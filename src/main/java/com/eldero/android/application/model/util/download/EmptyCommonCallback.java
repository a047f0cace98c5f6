/*
 * Gives every CommonCallback method an empty body, so callers such as FileDownloader.download
 * override only the events they handle; their super calls do nothing.
 */
package com.eldero.android.application.model.util.download;

import org.xutils.common.Callback;

/**
 * CommonCallback空实现,用来减少实现CommonCallback时,实现过多无用方法
 * 
 */
public class EmptyCommonCallback<ResultType> implements Callback.CommonCallback<ResultType> {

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
