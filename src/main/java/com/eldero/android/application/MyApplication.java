/*
 * Sets up process-wide state at startup: the xUtils library, a static application context, the app
 * configuration, the saved push setting and static storage paths. onCreate fills the static fields
 * in order and ends with initDirectories, which builds offline, download, zip and reader paths
 * under external storage from packageName and creates any missing folders. The static fields hold
 * these values only after onCreate has run.
 */
package com.eldero.android.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.baidu.location.LocationClientOption;
import com.eldero.android.platform.config.AppConfig;
import com.eldero.android.platform.widget.ToastHelper;

import java.io.File;
import java.util.HashMap;

import org.xutils.x;

public class MyApplication extends MultiDexApplication {
	public static String packageName;
	public static Context appContext;
	public static String offlineDir;
	public static String downloadDir;
	public static String zipDir;
	public static String readerDir;
	public static String[] wpsPackages = { "cn.wps.moffice_i18n", "cn.wps.moffice_eng" };
	private static boolean pushOpen;
	public HashMap<String, Object> objectMap;
	// 百度地图加入
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String coordType = "bd09ll";
	// 百度地图加入
	private SharedPreferences configPrefs;
	private static MyApplication instance = null;
	private static ToastHelper helper = new ToastHelper();
	private Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化全局配置
		x.Ext.init(this);
		x.Ext.setDebug(true);
		// Assigned before AppConfig.init, which receives it, and before packageName is read from
		// it.
		appContext = getApplicationContext();
		AppConfig.init(getPackageName(), appContext);
		configPrefs = getSharedPreferences("config_info", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written.
		pushOpen = configPrefs.getBoolean("issetting_pushopen", true);
		instance = this;
		objectMap = new HashMap<String, Object>();
		packageName = appContext.getPackageName();
		initDirectories();
	}

	/**
	 * 初始化文件夹
	 */
	public static void initDirectories() {
		try {
			// readerDir ends with a slash and offlineDir does not, which the suffixes appended
			// below expect.
			offlineDir = Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + "/offline";
			readerDir = Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + "/readerload/";
		} catch (Exception e) {
			e.printStackTrace();
			// Used when the external storage lookup throws: the same layout under a fixed
			// /mnt/sdcard root.
			offlineDir = "/mnt/sdcard/Android/data/" + packageName + "/offline";
			readerDir = "/mnt/sdcard/Android/data/" + packageName + "/readerload/";
		}
		downloadDir = offlineDir + "/download/";
		zipDir = offlineDir + "/zip/";
		// mkdirs also creates the offline parent folder, so offlineDir needs no check of its own.
		File file = new File(downloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(zipDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(readerDir);
		if (!file.exists()) {
			file.mkdirs();
		}

	}

}
