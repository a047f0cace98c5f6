// 替身：ShareSDK 微信工具的 cn.sharesdk.wechat.utils.WXAppExtendObject（带应用附加信息的消息内容），只含本应用调用的成员。
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
	public String extInfo;
}
