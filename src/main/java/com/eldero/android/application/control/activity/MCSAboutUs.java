/*
 * Screen for app information with two actions. Checking for a new version shows an indeterminate
 * wait dialog and hands it to the updater. Opening the introduction launches the embedded web
 * screen with a URL taken from the API configuration.
 */
package com.eldero.android.application.control.activity;

import android.content.Intent;
import android.view.View;

import com.eldero.android.R;
import com.eldero.android.config.ApiConfig;
import com.eldero.android.application.model.util.AppUpdater;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.platform.util.DoubleClickUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 关于我们界面
 *
 */
@ContentView(R.layout.product_aboutus)
public class MCSAboutUs extends BaseActivity{

    /**
     * 点击检测更新
     *
     * @param v
     */
    @Event(value = R.id.info_update_linearlyout)
    private void checkClick(View v) {
        // The dialog is passed to the updater below rather than dismissed here, so closing it is
        // left to that call.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(R.string.please_wait)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .show();
        AppUpdater.getInstance().checkUpdate("checkversion", this, dialog);
    }

    @Event(value = R.id.top_back_rl)
    private void backClick(View v) {
        onBackPressed();
    }

    /**
     * 关于我们点击
     *
     * @param v
     */
    @Event(value = R.id.info_aboutus_linearlyout)
    private void introduceClick(View v) {
        // Fast repeated taps are ignored, so only one web screen is launched for a burst of
        // clicks.
        if (!DoubleClickUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            String outurl = ApiConfig.getInstance().aboutUsUrl();

            intent.setClass(this, MCSHudongActivity.class);
            intent.putExtra("filename", "关于我们");
            intent.putExtra("datatype", "");
            intent.putExtra("outurl", outurl);
            startActivity(intent);
        }
    }

}
