// 替身：ShareSDK 的 cn.sharesdk.wechat.friends.Wechat（微信平台），只含本应用调用的成员。
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
