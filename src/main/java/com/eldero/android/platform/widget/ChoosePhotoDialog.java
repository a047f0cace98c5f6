/*
 * A full-width dialog at the bottom of the screen that offers the album or the camera. Each choice
 * dismisses the dialog and starts an activity through the Cordova interface, so the result reaches
 * the given plugin with a request code that tells the two apart. The album choice opens
 * ImagePickerActivity. The camera choice first creates the target file and passes its URI to the
 * capture intent.
 */
package com.eldero.android.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldero.android.platform.util.PhotoFiles;
import com.eldero.platform.R;

import java.io.File;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * 选择图片对话框：相册（最多9张）或拍照，结果回到插件的onActivityResult
 */
public class ChoosePhotoDialog extends Dialog implements View.OnClickListener {
	public static final int albumRequestCode = 2001; // 相册请求码
	public static final int captureRequestCode = 2002; // 拍照请求码
	/**
	 * Static, so it outlives this dismissed dialog and can be read when the captureRequestCode
	 * result arrives; each camera choice overwrites it.
	 */
	public static File photoFile; // 拍照保存的文件
	private Activity activity;
	private CordovaPlugin plugin;
	private CordovaInterface cordova;

	public ChoosePhotoDialog(Activity activity, CordovaPlugin plugin, CordovaInterface cordova) {
		super(activity);
		this.activity = activity;
		this.plugin = plugin;
		this.cordova = cordova;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_photo);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.choose_photo_album).setOnClickListener(this);
		findViewById(R.id.choose_photo_camera).setOnClickListener(this);
		findViewById(R.id.choose_photo_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses first, so cancel needs no case of its own and falls through to
		// default.
		dismiss();
		switch (v.getId()) {
		case R.id.choose_photo_album:
			Intent albumIntent = new Intent(activity, ImagePickerActivity.class);
			cordova.startActivityForResult(plugin, albumIntent, albumRequestCode);
			break;
		case R.id.choose_photo_camera:
			photoFile = PhotoFiles.createImageFile(activity);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
			// returning it in the result intent.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			cordova.startActivityForResult(plugin, cameraIntent, captureRequestCode);
			break;
		default:
			break;
		}
	}
}
