/*
 * Lets the user log in through Sina Weibo, QQ or WeChat via ShareSDK and hands the result back to
 * the screen that opened it. A button click calls authorizePlatform, whose listener writes the
 * platform's nickname, user id and icon into the userdata preferences and posts message 0 on the
 * inherited handler, or 1 on error. onMessage treats 0 as success: it returns the social identity
 * when the target is MCSHudongChatActivity, then closes. Any other value shows a toast and removes
 * the platform's stored account.
 */
package com.eldero.android.application.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.R;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 第三方登录
 *
 */
@ContentView(R.layout.user_social_login)
public class MCSUserSocialLogin extends BaseActivity {
    @ViewInject(R.id.top_title_txt)
    public TextView titleText;                                //标题
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImage;                            //返回键
    /**
     * Read from the "tragetName" extra in initViews; only the value MCSHudongChatActivity makes
     * onMessage set a result.
     */
    private String targetName;                                //跳转目标
    private Bundle targetBundle;                            //目标参数
    private String socialName;
    private String socialLoginId;
    private String socialIconPath;
    /**
     * Set by authorizePlatform and used by onMessage to remove the account after a failed login.
     */
    private Platform platform;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message so no login result is handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (null != intent) {
            targetName = intent.getStringExtra("tragetName");
            targetBundle = intent.getBundleExtra("tragetBundle");
        }
        super.initViews();
    }

    @Override
    public void initEvents() {
        titleText.setText("登录");
        backImage.setVisibility(View.VISIBLE);
        super.initEvents();
    }


    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == 0) {
            // The social fields were set by the listener's onComplete before it sent message 0.
            if (!StringUtils.isEmpty(targetName) && "MCSHudongChatActivity".equals(targetName)) {
                Intent intent = new Intent();
                intent.putExtra("socialname", socialName);
                intent.putExtra("socialloginid", socialLoginId);
                intent.putExtra("socialiconpath", socialIconPath);
                setResult(Activity.RESULT_OK, intent);
            }
            this.finish();
        } else {
            ToastHelper.getInstance().showToast("登录失败", this);
            // Removing the account clears the stored authorisation, so the next attempt authorises
            // from scratch.
            if (platform.isValid()) {
                platform.removeAccount();
            }
        }
    }

    /**
     * 返回键监听
     */
    @Event(R.id.top_arrow_back_img)
    private void backClick(View view) {
        onBackPressed();
    }

    /**
     * 新浪微博登录
     */
    @Event(R.id.sina_btn)
    private void sinaClick(View view) {
        authorizePlatform(SinaWeibo.NAME, "3");
    }

    /**
     * QQ登录
     */
    @Event(R.id.qq_btn)
    private void qqClick(View view) {
        authorizePlatform(QQ.NAME, "2");
    }

    /**
     * 微信登录
     */
    @Event(R.id.wechat_btn)
    private void wechatClick(View view) {
        try {
            // getPackageInfo throws when the WeChat package is not installed, so the catch gives
            // the same toast as the null check.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if (packageInfo == null) {
                ToastHelper.getInstance().showToast("您当前手机暂无安装微信客户端！", this);
            } else {
                authorizePlatform(Wechat.NAME, "5");
            }
        } catch (Exception e) {
            ToastHelper.getInstance().showToast("您当前手机暂无安装微信客户端！", this);
        }
    }

    /**
     * 授权
     */
    private void authorizePlatform(String platformName, final String socialtype) {
        platform = ShareSDK.getPlatform(this, platformName);
        if (platform.isValid()) {
            // 如果已经获得用户信息，则清除获得的信息，重新获取
            ShareSDK.removeCookieOnAuthorize(true);
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();// 实例化SharedPreferences.Editor对象（第二步）
                // logintype "1" marks a social login, so MCSUserLoginActivity's auto-redirect,
                // which needs "0", does not fire; passwordclear is blanked so that screen's form
                // shows no password.
                editor.putString("logintype", "1");
                socialName = platform.getDb().get("nickname");
                socialLoginId = platform.getDb().getUserId();
                socialIconPath = platform.getDb().getUserIcon();
                editor.putString("name", platform.getDb().get("nickname"));
                editor.putString("loginid", platform.getDb().getUserId());
                editor.putString("passwordclear", "");
                editor.putString("iconPath", platform.getDb().getUserIcon()); // 第三方登录头像
                editor.commit();// 提交修改
                // The result goes through the handler to onMessage, which does the UI work and
                // closes the screen.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        platform.authorize();
    }
}
