// 替身：BeeCloud 支付 SDK 的 cn.beecloud.async.BCResult（异步请求结果的基类）。
package cn.beecloud.async;

public class BCResult {
}
