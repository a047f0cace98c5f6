/*
 * Bottom dialog with three choices; each image choice dismisses it and starts a system activity
 * through the host Activity, whose onActivityResult then receives TYPE_ALBUM or TYPE_TAKE_PHOTO as
 * the request code. The camera choice always targets the same file on external storage, so each
 * capture replaces the previous one and the host must read it from that path.
 */
package com.eldero.android.application.model.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldero.android.R;

import java.io.File;

/**
 * 底部弹出的选择框：从相册选择、拍照、取消
 */
public class BottomChooseDialog extends Dialog implements View.OnClickListener {
	public static final int TYPE_ALBUM = 1; // 相册请求码
	public static final int TYPE_TAKE_PHOTO = 2; // 拍照请求码
	private Activity activity;

	public BottomChooseDialog(Activity activity, int type) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bottom_choose);
		Window window = getWindow();
		// Bottom gravity together with match-parent width makes the dialog span the full screen
		// width along the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.bottom_choose_album).setOnClickListener(this);
		findViewById(R.id.bottom_choose_camera).setOnClickListener(this);
		findViewById(R.id.bottom_choose_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first for every button, so the cancel button needs no case of
		// its own.
		dismiss();
		switch (v.getId()) {
		case R.id.bottom_choose_album:
			// 从相册选择图片
			Intent albumIntent = new Intent(Intent.ACTION_PICK);
			albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(albumIntent, TYPE_ALBUM);
			break;
		case R.id.bottom_choose_camera:
			// 拍照，照片存为SD卡根目录下的pic.jpg
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic.jpg")));
			activity.startActivityForResult(cameraIntent, TYPE_TAKE_PHOTO);
			break;
		default:
			break;
		}
	}
}
