/*
 * Shows a two-button alert. The negative button only closes it; the positive one deletes the
 * "code" and "confid" entries from the "test" preferences, opens MCSUserLoginActivity and finishes
 * the calling activity.
 */
package com.eldero.android.application.model.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldero.android.application.control.activity.MCSUserLoginActivity;

/**
 * 切换会议提示框：确定后清除上次扫码的会议，回到登录页重新扫码
 */
public class LoginOutHintDialog {

	public static void show(final Activity activity, String title, String content, String cancelText, String okText, String type) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 清除上次扫码记录的会议
						SharedPreferences pre = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
						// commit writes synchronously, so both entries are gone before the login
						// screen starts and reads the preferences.
						pre.edit().remove("code").remove("confid").commit();
						Intent intent = new Intent(activity, MCSUserLoginActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}).show();
	}
}
