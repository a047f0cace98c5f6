/*
 * Scans QR codes from the camera preview. onResume opens the camera and starts frames flowing to
 * onPreviewFrame, surfaceCreated attaches the display, and onPause stops and releases the camera.
 * Each frame is decoded whole. The first success returns the text under "result" with RESULT_OK,
 * both as a direct extra and inside a Bundle stored as "bundle", and then finishes the activity.
 */
package com.eldero.android.platform.thirdgit.googleQRCode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.eldero.platform.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描界面：相机预览的每一帧用zxing解码，解出后以"result"返回扫描结果
 */
public class QRCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size previewSize; // 预览帧的宽高
	private SurfaceHolder surfaceHolder;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		surfaceHolder = ((SurfaceView) findViewById(R.id.qrcode_preview)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			previewSize = camera.getParameters().getPreviewSize();
			// This rotates only the on-screen preview; the frame bytes keep the sensor's
			// orientation, so decoding uses the unrotated preview width and height.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping, so no frame arrives for a camera that is
			// being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 预览开始后再设置一次显示的Surface
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** 解码一帧NV21预览数据 */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		// The isFinishing check stops frames that still arrive after finish was called from
		// producing a second result.
		if (data == null || previewSize == null || isFinishing()) {
			return;
		}
		int width = previewSize.width;
		int height = previewSize.height;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			Bundle bundle = new Bundle();
			bundle.putString("result", result.getText());
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，继续扫描
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// The reader is reset after every frame, whether or not a code was found, so no state
			// carries into the next decode.
			reader.reset();
		}
	}
}
