// 替身：ShareSDK 微信工具的 cn.sharesdk.wechat.utils.WXMediaMessage（微信发来的消息），只含本应用调用的成员。
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public Object mediaObject;
}
