/*
 * Lets the signed-in user set a new password. initViews reads loginid and the current password
 * from "userdata", and initEvents shows that loginid in a disabled username field, so it relies on
 * initViews having run first. On submit, the three fields must be non-empty and the two new
 * passwords must match. The change is then sent through UserApi with the stored password and no
 * image; otherwise a toast explains the problem.
 */
package com.eldero.android.application.control.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.model.network.UserApi;
import com.eldero.android.base.BaseActivity;
import com.eldero.android.platform.util.DoubleClickUtils;
import com.eldero.android.platform.widget.ToastHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_pass)
public class MCSUpdatePassActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backImageView;
	
	@ViewInject(R.id.submit)
	private TextView submitText;
	@ViewInject(R.id.username)
	private EditText usernameEdittext;
	@ViewInject(R.id.newPassword)
	private EditText newPasswordEditText;
	@ViewInject(R.id.passwordAgain)
	private EditText passwordAgainEditText;// confirm password 
	private String loginId = null;
	private String password = "";
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@Override
	public void initViews() {
		super.initViews();
		SharedPreferences userPrefs=getSharedPreferences("userdata", Context.MODE_PRIVATE);
		loginId = userPrefs.getString("loginid", "");
		password = userPrefs.getString("password", "");
	}

	@Override
	public void initEvents() {
		super.initEvents();
		backImageView.setVisibility(View.VISIBLE);
		titleText.setText("修改密码");
		usernameEdittext.setText(loginId);
		usernameEdittext.setEnabled(false);
	}

	@Override
	public void initData() {
		super.initData();
		submitText.setOnClickListener(this);
		backLayout.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_rl:
			this.finish();
			break;
		case R.id.submit:
			if (DoubleClickUtils.isFastDoubleClick()) {
				return;
			}
			// The username is always filled from loginid, so in practice this checks the two
			// password fields.
			if (!usernameEdittext.getText().toString().equals("")
					&& !newPasswordEditText.getText().toString().equals("")
					&& !passwordAgainEditText.getText().toString().equals("")) {
				if (passwordAgainEditText.getText().toString().equals(newPasswordEditText.getText().toString())) {
					// The stored password goes as the current one, the typed password as the third
					// argument and null as the image.
					UserApi userModel = new UserApi(handler, this);
					userModel.updateUser(usernameEdittext.getText().toString(),
							password, newPasswordEditText.getText().toString(),
							null);
				} else {
					ToastHelper.getInstance().showToast("密码输入不一致请重新输入", currentActivity);
					// On a mismatch both password fields are cleared, so the user re-enters them
					// together.
					newPasswordEditText.setText("");
					passwordAgainEditText.setText("");
					newPasswordEditText.setFocusable(true);
				}
			} else {
				ToastHelper.getInstance().showToast("用户名和密码不能为空", currentActivity);
			}
			break;
		default:
			break;
		}
	}
}
