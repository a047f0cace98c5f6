/*
 * Asks the package manager about each name in turn and returns true at the first one it finds; if
 * none is found, or the array is empty, it returns false.
 */
package com.eldero.android.application.model.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查应用是否已安装
 */
public class AppInstallChecker {

	// 任一包名已安装即返回true
	public static boolean isInstalled(Context context, String[] packageNames) {
		PackageManager manager = context.getPackageManager();
		for (String packageName : packageNames) {
			try {
				manager.getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}
}
