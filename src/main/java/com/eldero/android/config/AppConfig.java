/*
 * Holds app-wide settings as static fields, which ApiConfig reads each time it builds a URL.
 */
package com.eldero.android.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.eldero.android.application.MyApplication;

public class AppConfig {

	public static int LOAD_SUCCEED = 11111;

	public static int LOAD_FAILED = 22222;

	public static int clientType = 3;

	/**
	 * Read once when the class loads, so MyApplication.appContext must already be set when
	 * AppConfig is first touched.
	 */
	public static String deviceId = ((TelephonyManager) MyApplication.appContext
			.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

	public static String version = "1.6";

	public static String baseUrl = "http://mcs-server.example/mcs/";

	public static String downloadUrl = "http://gdown.baidu.com/data/wisegame/ab4a49b376617d82/WPSOffice_140.apk";

	public static boolean isDebug = false;

	public static boolean viewerInstalled = false;
}
