/*
 * The same bottom dialog for video: record a new one or pick an existing one. Each choice is
 * started through Cordova, so the plugin's result callback gets the request code.
 */
package com.eldero.android.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldero.platform.R;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * 选择视频对话框：录像或从相册选择，结果回到插件的onActivityResult
 */
public class ChooseVideoDialog extends Dialog implements View.OnClickListener {
	/**
	 * Sent with the recording intent below.
	 */
	public static final int VIDEO_REQUEST_CHOOSE = 3001; // 录像请求码
	public static final int VIDEO_REQUEST_ALBUM = 3002; // 相册请求码
	private Activity activity;
	private CordovaPlugin plugin;
	private CordovaInterface cordova;

	public ChooseVideoDialog(Activity activity, CordovaPlugin plugin, CordovaInterface cordova) {
		super(activity);
		this.activity = activity;
		this.plugin = plugin;
		this.cordova = cordova;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_video);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.choose_video_record).setOnClickListener(this);
		findViewById(R.id.choose_video_album).setOnClickListener(this);
		findViewById(R.id.choose_video_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so cancel only closes the dialog.
		dismiss();
		switch (v.getId()) {
		case R.id.choose_video_record:
			// With no EXTRA_OUTPUT, the camera app chooses where the video is saved and returns
			// its URI in the result.
			Intent recordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			cordova.startActivityForResult(plugin, recordIntent, VIDEO_REQUEST_CHOOSE);
			break;
		case R.id.choose_video_album:
			Intent albumIntent = new Intent(Intent.ACTION_PICK);
			// Picks from the external video store, limited to video MIME types.
			albumIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
			cordova.startActivityForResult(plugin, albumIntent, VIDEO_REQUEST_ALBUM);
			break;
		default:
			break;
		}
	}
}
