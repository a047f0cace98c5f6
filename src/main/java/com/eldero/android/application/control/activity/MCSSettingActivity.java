/*
 * Shows the settings screen, where the user can log out, change the password, open the about page
 * or change the avatar. Each onResume reads the user's fields from the "userdata" preferences. It
 * then picks which avatar view, name, logout row and password row to show. Logintype "0" is an
 * account login, judged by loginid; any other value is judged by name. initData builds the UserApi
 * on the base-class handler and wires the clicks, and onClick routes them by view id.
 * onActivityResult uploads a picture chosen through BottomChooseDialog, and logging out blanks the
 * stored fields and runs onResume again.
 */
package com.eldero.android.application.control.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.dialog.BottomChooseDialog;
import com.eldero.android.application.model.network.UserApi;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.util.DoubleClickUtils;
import com.eldero.android.platform.util.ImageLoaderUtils;
import com.eldero.android.platform.util.PhotoFiles;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.platform.widget.ToastHelper;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.setting)
public class MCSSettingActivity extends BaseActivity implements OnClickListener {

    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.user_avatar_default)
    private ImageView avatarImage;
    @ViewInject(R.id.img_headimg)
    private ImageView headImage;
    @ViewInject(R.id.setting_updatepassword)
    private RelativeLayout updatePasswordLayout;
    @ViewInject(R.id.setting_loginout)
    private RelativeLayout logoutLayout;
    @ViewInject(R.id.view1)
    private ImageView loginDivider;
    @ViewInject(R.id.setting_aboutus)
    private RelativeLayout aboutUsLayout;
    @ViewInject(R.id.myname_txt)
    private TextView nameText;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    /**
     * Kept so that onDestroy can dismiss it if it is still showing, and so that the negative
     * button can close it.
     */
    private MaterialDialog logoutDialog;
    /**
     * Created in initData; onActivityResult uses it to upload a new avatar with the cached loginId
     * and password.
     */
    private UserApi userModel;
    /**
     * Opened in onResume; onMessage and the logout callback read it, so they rely on onResume
     * having run first.
     */
    private SharedPreferences userPrefs;
    /**
     * The last image file picked from the album or taken by the camera for upload.
     */
    private File avatarFile;
    /**
     * Copies of the stored user fields, refreshed on every onResume; each is an empty string when
     * its key is missing.
     */
    private String name = null;
    private String loginId = null;
    private String password = null;
    private String iconPath = null;
    /**
     * "0" means account login; any other value, including the empty string left after logout,
     * takes the name-based branch.
     */
    private String loginType = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Reading here rather than once at creation means that coming back from login or password
        // screens shows the current data.
        userPrefs = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        loginType = userPrefs.getString("logintype", "");
        name = userPrefs.getString("name", "");
        loginId = userPrefs.getString("loginid", "");
        password = userPrefs.getString("password", "");
        iconPath = userPrefs.getString("iconPath", "");
        Log.d("HC", ">>>>>>>>>" + iconPath);

        // An account user counts as signed in only when loginid is non-empty; only then is the
        // change-password row offered.
        if ("0".equals(loginType)) {
            if (!TextUtils.isEmpty(loginId)) {
                nameText.setText(name);
                // With a stored icon path, the circular remote avatar replaces the default head
                // image; headImage still gets its default drawable, so it is ready if it is shown
                // later.
                if (!TextUtils.isEmpty(iconPath)) {
                    ImageLoaderUtils.displayCircle(iconPath, avatarImage);
                    avatarImage.setVisibility(View.VISIBLE);
                    headImage.setVisibility(View.GONE);
                    headImage.setImageResource(R.drawable.seeting_user);
                } else {
                    avatarImage.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);
                    headImage.setImageResource(R.drawable.seeting_user);
                }
                logoutLayout.setVisibility(View.VISIBLE);
                updatePasswordLayout.setVisibility(View.VISIBLE);
            } else {
                // Signed out: hide the divider, avatar, logout and password rows, and show the
                // default head image so that tapping it can start a login.
                loginDivider.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);
                headImage.setImageResource(R.drawable.seeting_user);
                logoutLayout.setVisibility(View.GONE);
                updatePasswordLayout.setVisibility(View.GONE);
            }
        } else {
            // Other login types count as signed in when a name is stored; they can log out but
            // never see the change-password row.
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
                if (!TextUtils.isEmpty(iconPath)) {
                    ImageLoaderUtils.displayCircle(iconPath, avatarImage);
                    avatarImage.setVisibility(View.VISIBLE);
                    headImage.setVisibility(View.GONE);
                    headImage.setImageResource(R.drawable.seeting_user);
                } else {
                    avatarImage.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);
                    headImage.setImageResource(R.drawable.seeting_user);
                }
                updatePasswordLayout.setVisibility(View.GONE);
                logoutLayout.setVisibility(View.VISIBLE);
            } else {
                loginDivider.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);
                headImage.setImageResource(R.drawable.seeting_user);
                logoutLayout.setVisibility(View.GONE);
                updatePasswordLayout.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        titleText.setText("设置");
        backLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        //updateAvatar
        if (msg.what == 111) {
            // Reads iconPath again from the preferences instead of using the field, so whatever
            // path is now stored is the one drawn.
            iconPath = userPrefs.getString("iconPath", "");
            ImageLoaderUtils.displayCircle(iconPath, avatarImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity when the activity is
        // destroyed while the dialog is open.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // UserApi reports back through the base-class handler, which is what delivers onMessage.
        userModel = new UserApi(handler, this);
        aboutUsLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front; only the cases that open another screen give it a
        // target.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting_aboutus:
                // Each navigating case returns early on a fast repeat tap, so the target screen is
                // not opened twice.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                intent.setClass(this, MCSAboutUs.class);
                startActivity(intent);
                break;
            case R.id.setting_loginout:
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Because the dialog is not cancelable, back and outside touches do nothing; the
                // user must pick a button.
                logoutDialog = new MaterialDialog.Builder(this).theme(Theme.LIGHT).cancelable(false).title("提示")
                        .content("您是否要注销当前用户？").positiveText(R.string.sure).negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // Both branches blank the same seven keys and commit
                                // synchronously, so the read that follows already sees the cleared
                                // values.
                                Editor editor = userPrefs.edit();
                                if ("0".equals(loginType)) {
                                    editor.putString("logintype", "");
                                    editor.putString("name", "");
                                    editor.putString("loginid", "");
                                    editor.putString("password", "");
                                    editor.putString("passwordclear", "");
                                    editor.putString("iconPath", "");
                                    editor.putString("localiconPath", "");
                                    editor.commit();
                                    // After the commit, loginid reads back as "". That opens the
                                    // login screen, closes any open web view page and meeting list
                                    // through their static instances, and finishes this screen.
                                    loginId = userPrefs.getString("loginid", "");
                                    if ("".equals(loginId)) {
                                        Intent intent = new Intent();
                                        intent.setClass(MCSSettingActivity.this, MCSUserLoginActivity.class);
                                        startActivity(intent);
                                        if (MCSTitleWebviewActivity.currentInstance != null) {
                                            MCSTitleWebviewActivity.currentInstance.finish();
                                        }
                                        if (MCSMeetingListActivity.instance != null) {
                                            MCSMeetingListActivity.instance.finish();
                                        }
                                        MCSSettingActivity.this.finish();
                                    }
                                } else {
                                    editor.putString("logintype", "");
                                    editor.putString("name", "");
                                    editor.putString("loginid", "");
                                    editor.putString("password", "");
                                    editor.putString("passwordclear", "");
                                    editor.putString("iconPath", "");
                                    editor.putString("localiconPath", "");
                                    editor.commit();
                                    nameText.setText("");
                                    avatarImage.setVisibility(View.GONE);
                                    headImage.setImageResource(R.drawable.seeting_user);
                                    loginDivider.setVisibility(View.GONE);
                                    logoutLayout.setVisibility(View.GONE);
                                    updatePasswordLayout.setVisibility(View.GONE);
                                }
                                // Re-running onResume reads the now empty preferences. Logintype
                                // is "", so the name branch runs, finds no name and shows the
                                // signed-out layout.
                                onResume();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                // Dismisses through the field, which holds this same dialog.
                                logoutDialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.setting_updatepassword:
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                intent.setClass(this, MCSUpdatePassActivity.class);
                startActivity(intent);
                break;
            // An account user with a loginid gets the album/camera chooser. A non-account user
            // with no name is sent to social login. In every other case the tap does nothing.
            case R.id.user_avatar_default:
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if ("0".equals(loginType)) {
                    if (!"".equals(loginId)) {
                        new BottomChooseDialog(this, 1).show();
                    }
                } else {
                    if ("".equals(name)) {
                        intent.setClass(this, MCSUserSocialLogin.class);
                        startActivity(intent);
                    }
                }
                break;
            // Same rule as for the avatar image, since onResume makes only one of the two views
            // visible.
            case R.id.img_headimg:
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if ("0".equals(loginType)) {
                    if (!"".equals(loginId)) {
                        new BottomChooseDialog(this, 1).show();
                    }
                } else {
                    if ("".equals(name)) {
                        intent.setClass(this, MCSUserSocialLogin.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.top_back_rl:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            try {
                // Album pick: PhotoFiles turns the returned Uri into a File; a null Uri or a null
                // file means nothing is uploaded.
                if (requestCode == BottomChooseDialog.TYPE_ALBUM) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        avatarFile = PhotoFiles.getFileFromUri(this, uri);
                        if (avatarFile != null) {
                            // The same updateUser call the password screen uses, but with the
                            // third argument empty and the image passed as the fourth.
                            userModel.updateUser(loginId, password, "", avatarFile);
                        }
                    }
                } else if (requestCode == BottomChooseDialog.TYPE_TAKE_PHOTO && resultCode == RESULT_OK) {
                    // Camera: the photo is expected as pic.jpg at the root of external storage. If
                    // it is missing, a toast asks the user to retake it and nothing is uploaded.
                    avatarFile = new File(Environment.getExternalStorageDirectory() + "/pic.jpg");
                    if (!avatarFile.exists()) {
                        ToastHelper.getInstance().showToast("拍照失败，请重新拍摄", this);
                        return;
                    }
                    userModel.updateUser(loginId, password, "", avatarFile);
                }
            } catch (Exception e) {
                // Any exception while resolving or uploading ends in a toast asking the user to
                // choose the picture again.
                e.printStackTrace();
                ToastHelper.getInstance().showToast("头像上传失败，请重新选择", this);
            }
        }
    }

}
