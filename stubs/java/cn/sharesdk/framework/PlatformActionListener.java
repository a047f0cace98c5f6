// 替身：ShareSDK 的 cn.sharesdk.framework.PlatformActionListener（授权结果的监听），只含本应用调用的成员。
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
