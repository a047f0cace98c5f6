/*
 * One button toggles recording, and a null recorder means the dialog is idle. The first tap starts
 * an AMR recording into a file in the cache directory named after the current time. The next tap
 * stops and releases the recorder, closes the dialog and hands the file path to RecorderCallback.
 */
package com.eldero.android.platform.thirdgit.audioRecoder;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.platform.R;

import java.io.File;

/**
 * 录音对话框：按钮开始/停止录音（AMR格式，存放在应用缓存目录），录完把文件路径交给回调
 */
public class AudioRecoderDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private RecorderCallback callback;
	private MediaRecorder recorder;
	private String audioPath;
	private Button recordBtn;
	private TextView tipTxt;

	public AudioRecoderDialog(Context context, RecorderCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_audio_recorder);
		tipTxt = (TextView) findViewById(R.id.audio_recorder_tip);
		recordBtn = (Button) findViewById(R.id.audio_recorder_btn);
		recordBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (recorder == null) {
			startRecord();
		} else {
			stopRecord();
		}
	}

	/** 开始录音 */
	private void startRecord() {
		audioPath = new File(context.getCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: the source, then the format, then the encoder and
			// the output file, then prepare before start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioPath);
			recorder.prepare();
			recorder.start();
			tipTxt.setText("正在录音...");
			recordBtn.setText("停止录音");
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing and clearing the recorder on failure returns the dialog to idle, so the
			// next tap tries again with a fresh recorder.
			recorder.release();
			recorder = null;
			Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 停止录音，返回录音文件路径 */
	private void stopRecord() {
		try {
			// stop can throw, for example when it is called right after starting with no audio
			// captured; the recorder is still released and the path is still passed to the
			// callback.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		dismiss();
		callback.getAudioUrl(audioPath);
	}

	/** 录音完成回调 */
	public interface RecorderCallback {
		void getAudioUrl(String audioUrl);
	}
}
