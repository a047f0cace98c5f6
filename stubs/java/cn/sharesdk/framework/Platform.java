// 替身：ShareSDK 的 cn.sharesdk.framework.Platform（一个登录平台）。authorize() 在后台线程回调监听：
// 该平台有测试登记的账号时 onComplete（填好 db），否则 onError。
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private volatile boolean valid;

	Platform(String name) {
		this.name = name;
	}

	public boolean isValid() {
		return valid;
	}

	public void removeAccount() {
		valid = false;
		db.values.clear();
	}

	/**
	 * The flag is ignored here; in ShareSDK it turns client single sign-on off, so authorization
	 * uses the web page.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		new Thread() {
			@Override
			public void run() {
				String[] account;
				synchronized (ShareSDK.class) {
					account = ShareSDK.accounts.get(name);
				}
				if (account == null) {
					valid = false;
					l.onError(Platform.this, 1, new Throwable("账号未授权"));
					return;
				}
				db.values.put("userID", account[0]);
				db.values.put("nickname", account[1]);
				db.values.put("icon", account[2]);
				valid = true;
				l.onComplete(Platform.this, 1, new HashMap<String, Object>(db.values));
			}
		}.start();
	}
}
