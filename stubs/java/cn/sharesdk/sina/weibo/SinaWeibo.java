// 替身：ShareSDK 的 cn.sharesdk.sina.weibo.SinaWeibo（新浪微博平台），只含本应用调用的成员。
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
