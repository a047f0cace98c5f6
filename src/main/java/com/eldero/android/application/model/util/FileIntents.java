/*
 * Builds ACTION_VIEW intents for a local file; each public method fixes one MIME type and
 * delegates to getFileIntent. The caller still has to start the returned intent, and which app
 * opens the file depends on what is installed.
 */
package com.eldero.android.application.model.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开各类文件的Intent
 */
public class FileIntents {

	public static Intent getPdfFileIntent(File file) {
		return getFileIntent(file, "application/pdf");
	}

	public static Intent getHtmlFileIntent(File file) {
		return getFileIntent(file, "text/html");
	}

	public static Intent getWordFileIntent(File file) {
		return getFileIntent(file, "application/msword");
	}

	public static Intent getPptFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-powerpoint");
	}

	public static Intent getExcelFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-excel");
	}

	public static Intent getTextFileIntent(File file) {
		return getFileIntent(file, "text/plain");
	}

	// 以文件的Uri和类型查看文件
	private static Intent getFileIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setDataAndType is used because calling setData and setType separately would make each
		// one clear the value the other set.
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
