// 替身：BeeCloud 支付 SDK 的 cn.beecloud.entity.BCPayResult（一次支付的结果："SUCCESS"、"CANCEL"、"FAIL"、"UNKNOWN"），只含本应用调用的成员。
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult extends BCResult {
	private final String result;
	private final String errMsg;
	private final String detailInfo;

	public BCPayResult(String result, String errMsg, String detailInfo) {
		this.result = result;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
	}

	public String getResult() {
		return result;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}
}
