/*
 * Holds app-wide static settings and storage paths. init must run before any path is read: it
 * stores the name and context, configures ImageLoader, builds the cache directory tree and
 * registers ShareSDK. The context is assigned first because ImageLoader and the directory setup
 * both read it. Every directory field ends with "/", so callers such as ApkDownloader can append a
 * file name directly.
 */
package com.eldero.android.platform.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * app常量类
 */
@SuppressLint("SdCardPath")
public class AppConfig {
    /**
     * Set only by init and null until then; initImageLoader and initDirs both dereference it.
     */
    public static Context context;
    /**
     * app的名字
     */
    public static String appName;
    /**
     * 缓存文件夹
     */
    public static String cacheDir;
    /**
     * 启动页面存放文件夹
     */
    public static String splashDir;
    /**
     * 资讯里面的图片
     */
    public static String infoPicDir;
    /**
     * 下载页面存放文件夹
     */
    public static String downloadDir;
    /**
     * 文章内容的存放文件夹
     */
    public static String articleDir;

    /**
     * 下载更新包文件夹
     */
    public static String updateDir;

    /**
     * 定义后台返回错误码
     */
    public static String jsonBackTag = "jsonBack";
    public static String badNetWorkTag = "badNetWork";
    public static String serverErrorTag = "serverError";

    public static void init(String appName, Context context) {
        AppConfig.appName = appName;
        AppConfig.context = context;
        //初始化ImageLoader
        initImageLoader();
        //初始化目录
        initDirs();
        //ShareSDK注册
        ShareSDK.initSDK(AppConfig.context);
    }

    /**
     * 初始化目录
     */
    public static void initDirs() {
        // getExternalCacheDir exists from API 8, one level above ECLAIR_MR1, so older devices
        // build the path from external storage instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                // getExternalCacheDir returns null when external storage is unavailable. The
                // resulting NullPointerException is caught, and the fixed sdcard path is used
                // instead.
                cacheDir = context.getExternalCacheDir().getAbsolutePath()+"/";
            } catch (Exception e) {
                e.printStackTrace();
                //默认缓存地址
                cacheDir =  "/mnt/sdcard/Android/data/"+appName+"/cache/";
            }
        } else {
            try {
                cacheDir =  Environment.getExternalStorageDirectory()+"/Android/data/"+appName+"/cache/";
            } catch (Exception e) {
                e.printStackTrace();
                //默认缓存地址
                cacheDir =  "/mnt/sdcard/Android/data/"+appName+"/cache/";
            }
        }
        // Every sub-folder hangs off cacheDir; with cacheDir "/x/cache/" the update folder becomes
        // "/x/cache/appfiles/downloadupdate/".
        splashDir = cacheDir + "appfiles/picture/splash/";
        infoPicDir = cacheDir + "appfiles/picture/infopic/";
        downloadDir = cacheDir +"appfiles/download/";
        articleDir = cacheDir +"appfiles/article/";
        updateDir = cacheDir+"appfiles/downloadupdate/";
        //创建目录
        File cacheDirFile = new File(cacheDir);
        // mkdirs also creates missing parents, and existing folders are skipped, so calling
        // initDirs again only creates what is missing.
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        File splashDirFile = new File(splashDir);
        if (!splashDirFile.exists()) {
            splashDirFile.mkdirs();
        }
        File infoPicDirFile = new File(infoPicDir);
        if (!infoPicDirFile.exists()) {
            infoPicDirFile.mkdirs();
        }
        File downloadDirFile = new File(downloadDir);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
        File articleDirFile = new File(articleDir);
        if (!articleDirFile.exists()) {
            articleDirFile.mkdirs();
        }
        File updateDirFile = new File(updateDir);
        if (!updateDirFile.exists()) {
            updateDirFile.mkdirs();
        }
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader() {

        // Uses four loader threads and takes tasks in FIFO order. It keeps only one size of each
        // image in the memory cache and writes debug logs.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).
                threadPoolSize(4).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }


}
