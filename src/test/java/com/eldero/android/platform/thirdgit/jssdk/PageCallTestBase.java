package com.eldero.android.platform.thirdgit.jssdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.eldero.android.AppTestBase;
import com.eldero.android.R;
import com.eldero.android.application.control.activity.MCSTitleWebviewActivity;

import org.apache.cordova.CordovaWebView;

/** Meeting 1's home opened with the meeting list's extras; the test plays its page's calls. */
public abstract class PageCallTestBase extends AppTestBase {

	protected static final String UPLOAD_URL = "http://mcs-server.example/mcs/interface/upload.do";
	protected MCSTitleWebviewActivity home;
	protected CordovaWebView webView;

	protected void exec(String service, String action, String argsJson) throws Exception {
		if (home == null) {
			home = start(new Intent(app, MCSTitleWebviewActivity.class).putExtra("webviewurl", "http://mcs-server.example/mcs/resources/conf/1/index.html")
					.putExtra("cordovawebviewtitle", "2025数字政府峰会").putExtra("isgoback", "1").putExtra("flag", "1").putExtra("logourl", "")
					.putExtra("issignin", "0").putExtra("hassign", "0").putExtra("conftype", "0").putExtra("confid", "1").putExtra("code", "c001")
					.putExtra("loginid", "zhangsan").putExtra("password", "123456").putExtra("isone", "1"));
			webView = (CordovaWebView) home.findViewById(R.id.cordovawebview);
		}
		webView.lastScript = null;
		webView.getBridge().exec(service, action, "cb" + service, argsJson);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the page was handed, once it comes. */
	protected String answer() throws Exception {
		waitFor(() -> webView.lastScript != null);
		return webView.lastScript;
	}

	protected Intent startedForResult() {
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	/** The started screen's result, handed back to the plug-in through the host. */
	protected void result(Intent started, int resultCode, Intent data) {
		shadowOf(home).receiveResult(started, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's media store ("media"): one row per file in paths; call() answers MediaStore.scanFile. */
	public static class MediaProvider extends ContentProvider {
		public static String[] paths;

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
