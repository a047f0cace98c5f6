// 替身：ShareSDK 的 cn.sharesdk.framework.PlatformDb（平台授权后的用户资料），只含本应用调用的成员。
package cn.sharesdk.framework;

import java.util.concurrent.ConcurrentHashMap;

public class PlatformDb {
	final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}
}
