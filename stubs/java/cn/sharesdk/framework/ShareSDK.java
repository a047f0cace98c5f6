// 替身：ShareSDK 的 cn.sharesdk.framework.ShareSDK（第三方登录服务），只含本应用调用的成员。
// 只有测试自己用 registerAccount 登记过的账号才能授权成功。
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	static final HashMap<String, String[]> accounts = new HashMap<String, String[]>();// 平台名 -> {userId, userName, userIcon}
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Empty in this stub; the real initSDK sets up the SDK before platforms are used.
	 */
	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** 供测试登记某平台的账号 */
	public static synchronized void registerAccount(String platformName, String userId, String userName, String userIcon) {
		accounts.put(platformName, new String[] { userId, userName, userIcon });
	}
}
