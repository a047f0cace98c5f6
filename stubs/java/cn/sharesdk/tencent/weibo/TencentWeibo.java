// 替身：ShareSDK 的 cn.sharesdk.tencent.weibo.TencentWeibo（腾讯微博平台），只含本应用调用的成员。
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
