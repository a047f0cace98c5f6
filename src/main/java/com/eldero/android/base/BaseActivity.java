/*
 * Base for the app's activities. onCreate records the activity in the static currentActivity,
 * binds xUtils view annotations, creates a WeakHandler, then calls initViews, initEvents and
 * initData in that order for subclasses to override. The handler exists before those hooks run, so
 * they can use it. Messages reach onMessage only while the activity is still reachable, and
 * onDestroy drops any that are still queued.
 */
package com.eldero.android.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.xutils.x;

/**
 * 缩减代码后的Activity工具类
 */

public abstract class BaseActivity extends FragmentActivity {
    // 上下文
    public static Context currentActivity;
    // Handler
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HC_Activity", ">>>>>ActivityName>>>>>" + this.getClass().getName());
        // Each new activity overwrites this, so it holds the latest one, which AppUpdater uses to
        // show its dialog.
        currentActivity = this;
        //注册Xutils的View注解
        x.view().inject(this);
        // 初始化
        handler = new WeakHandler(this);

        initViews();
        initEvents();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //移除所有的消息，事件
        handler.removeCallbacksAndMessages(null);
    }

    public void onMessage(Message msg) {
    }

    public void initViews() {
    }

    public void initEvents() {
    }

    public void initData() {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public static class WeakHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a finished activity in memory.
         */
        public WeakReference<BaseActivity> activityRef;

        public WeakHandler(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }
}
