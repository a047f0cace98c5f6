/*
 * Downloads an update APK into AppConfig.updateDir through FileDownloader, shows its progress in a
 * custom notification and hands the finished file to the system package installer. The xUtils
 * progress callbacks share the notification, its manager and the percent field. onWaiting builds
 * and posts the notification, onLoading redraws it, onFinished removes it, onSuccess starts the
 * install activity and onError shows a network toast. onLoading writes into the notification that
 * onWaiting created, so onWaiting must have run first.
 */
package com.eldero.android.application.model.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.application.model.util.download.EmptyProgressCallback;
import com.eldero.android.application.model.util.download.FileDownloader;
import com.eldero.android.platform.config.AppConfig;

import java.io.File;
import java.text.NumberFormat;

import org.xutils.common.Callback;

public class ApkDownloader {
	private Context context;
	private NumberFormat percentFormat = NumberFormat.getInstance();
	private String url;
	private NotificationManager notificationManager;
	/**
	 * Fixed name, so each download writes to the same path inside updateDir.
	 */
	private String apkFileName = "meeting_product.apk";
	/**
	 * One id is used for posting, updating and cancelling, so every notify call replaces the same
	 * notification instead of adding another.
	 */
	private final int notifyId = 1;
	private String fileUri;
	private Notification notification;
	private int percent;

	private int progress;

	public ApkDownloader(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void download(String url) {
		// 升级安装包的存放路径
		fileUri = "file://" + AppConfig.updateDir + apkFileName ;
		FileDownloader.downloadFile(url, Uri.parse(fileUri).getPath(), new EmptyProgressCallback<File>() {
			@Override
			public void onWaiting() {
				super.onWaiting();

				// Tapping the notification or its layout opens this ACTION_VIEW intent with the
				// APK MIME type, which asks the system installer to open the file.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(fileUri),
						"application/vnd.android.package-archive");
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, intent, 0);
				notification = new Notification(
						R.drawable.version_download, context.getResources()
								.getString(R.string.check_version_download_now),
						System.currentTimeMillis());

				// Removes the notification once the user taps it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				RemoteViews contentView;//自定义Notification View
				contentView = new RemoteViews(context.getPackageName(),
						R.layout.version_download_notify);
				notificationManager=(NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// progress is still 0 here, so the bar starts empty and the text starts at 0%.
				contentView.setProgressBar(R.id.notify_pb, progress, 0, false);
				contentView.setImageViewResource(R.id.notify_image, R.drawable.icon1);
				contentView.setTextViewText(R.id.notify_tv,context.getResources().getString(
						R.string.check_version_downloaded)
						+ "：0%");
				notification.contentView = contentView;
				notification.contentView.setOnClickPendingIntent(R.id.update_layout,contentIntent);
				notification.contentIntent = contentIntent;
				notificationManager.notify(notifyId, notification);
				percentFormat.setMaximumFractionDigits(2); //最大两位百分比
			}
			@Override
			public void onStarted() {
				super.onStarted();
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				super.onCancelled(cex);

			}
			@Override
			public void onFinished() {
				super.onFinished();
				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes the progress notification by the same id when the request ends.
				nm.cancel(notifyId);
			}
			@Override
			public void onSuccess(File result) {
				super.onSuccess(result);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(fileUri),
						"application/vnd.android.package-archive");
				// Launches the installer on the saved file as soon as the download succeeds.
				context.startActivity(intent);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(context, R.string.bad_net, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				super.onLoading(total, current, isDownloading);
				// Updates with isDownloading false are ignored and leave the notification
				// unchanged.
				if (isDownloading) {
					// The long arithmetic keeps current * 100 from overflowing before the
					// division; 500,000 of 2,000,000 bytes gives 25.
					percent = (int) (current * 100 / total);
					notification.contentView.setProgressBar(R.id.notify_pb, (int) total,
							(int) current, false);
					notification.contentView
							.setTextViewText(
									R.id.notify_tv,
									context.getResources().getString(
											R.string.check_version_downloaded)
											+ "：" + percent + "%");
					// Posting again under the same id makes the manager redraw the existing
					// notification with the new bar and text.
					notificationManager.notify(notifyId, notification);
				}
			}
		});
	}


}
