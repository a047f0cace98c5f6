// 替身：BeeCloud 支付 SDK 的 cn.beecloud.async.BCCallback（异步请求完成的回调）。
package cn.beecloud.async;

public interface BCCallback {
	void done(BCResult result);
}
