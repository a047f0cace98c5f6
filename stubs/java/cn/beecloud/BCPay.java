// 替身：BeeCloud 支付 SDK 的 cn.beecloud.BCPay（支付宝、微信、银联支付）。不真的收费：每次支付都在后台线程回答未支付
// （CANCEL），只有测试自己调用 setAnswer 才能换成别的回答。
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {
	private static volatile BCPayResult answer = new BCPayResult("CANCEL", "用户取消支付", "");
	private static Context wxContext;

	/** 供测试设定支付的回答 */
	public static void setAnswer(BCPayResult result) {
		answer = result;
	}

	public static void initWechatPay(Context context, String wechatAppId) {
		wxContext = context.getApplicationContext();
	}

	public static BCPay getInstance(Context context) {
		return new BCPay();
	}

	/** 装有微信客户端时为真 */
	public static boolean isWXAppInstalledAndSupported() {
		try {
			// Only looks for the installed package, and gives false until initWechatPay has stored
			// a context; the real SDK asks WeChat's own API.
			return wxContext != null && wxContext.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isWXPaySupported() {
		return isWXAppInstalledAndSupported();
	}

	public void reqAliPaymentAsync(String billTitle, int billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
		answer(callback);
	}

	public void reqWXPaymentAsync(String billTitle, int billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
		answer(callback);
	}

	public void reqUnionPaymentAsync(String billTitle, int billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
		answer(callback);
	}

	private void answer(final BCCallback callback) {
		final BCPayResult result = answer;
		new Thread() {
			@Override
			public void run() {
				callback.done(result);
			}
		}.start();
	}
}
