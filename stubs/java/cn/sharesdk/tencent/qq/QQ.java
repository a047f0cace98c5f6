// 替身：ShareSDK 的 cn.sharesdk.tencent.qq.QQ（QQ平台），只含本应用调用的成员。
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
