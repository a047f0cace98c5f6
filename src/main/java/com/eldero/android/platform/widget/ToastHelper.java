/*
 * A single instance, created on the first getInstance call, that shows short toasts.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具类
 */
public class ToastHelper {

    private static ToastHelper instance;

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    // 显示短时间提示
    public void showToast(String text, Context context) {
        // Uses the caller's context on each call and keeps none of it.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
