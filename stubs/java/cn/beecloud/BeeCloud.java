// 替身：BeeCloud 支付 SDK 的 cn.beecloud.BeeCloud（应用 ID 与密钥），只含本应用调用的成员。
package cn.beecloud;

public class BeeCloud {
	public static void setAppIdAndSecret(String appId, String appSecret) {
	}
}
