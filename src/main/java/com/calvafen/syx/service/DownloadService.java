/*
 * Started service that downloads a package from the "url" extra to AppConfig.DOWNLOAD_PATH,
 * showing progress in notification 0 built from a custom RemoteViews layout. setRemoteViews must
 * run before startDownload, because the builder takes mRemoteViews as its content. Progress
 * callbacks update the same RemoteViews and re-post the notification. On completion the package
 * installer is launched and attached as the notification's tap action.
 */
package com.calvafen.syx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;

import java.io.File;

public class DownloadService extends Service {
	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;
	private RemoteViews mRemoteViews = null;
	private PendingIntent mPendingIntent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String url = bundle.getString("url");
				setRemoteViews(0, AppApplication.getStringById(R.string.app_update_down));
				startDownload(url);
			}
		}
		// Restart behaviour is left to the Service default.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The RemoteViews and its title are created once; each later call only updates the progress
	 * bar, scaled to 100, and the status text.
	 */
	private void setRemoteViews(int progress, String txt) {
		if (mRemoteViews == null) {
			mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_upload_notification);
			mRemoteViews.setTextViewText(R.id.tv_notification_title, AppApplication.getStringById(R.string.app_update_title));
		}
		mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
		mRemoteViews.setProgressBar(R.id.pb_notification_progress, 100, progress, false);
		mRemoteViews.setTextViewText(R.id.tv_notification_progress, txt);
	}

	private void startDownload(String url) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setTicker(AppApplication.getStringById(R.string.app_update_title))
				.setOngoing(false)
				.setContent(mRemoteViews);
		mNotification = builder.build();
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null) {
			// Without a NotificationManager the download is not started at all.
			return;
		}

		mNotificationManager.notify(0, mNotification);

		File file = new File(AppConfig.DOWNLOAD_PATH);
		if (!file.exists()) {
			// mkdirs creates the path along with its parents. The delete below then removes the
			// last element, either an empty directory or an earlier file, so the parent
			// directories stay ready for the download.
			file.mkdirs();
		}

		new File(AppConfig.DOWNLOAD_PATH).delete();
		FileDownloader.getImpl().create(url).setPath(AppConfig.DOWNLOAD_PATH).setListener(new FileDownloadListener() {
			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				// Multiplying by 100L keeps the math in long and avoids int overflow. For example,
				// 50,000,000 of 100,000,000 bytes gives 50.
				int progress = (int) (soFarBytes * 100L / totalBytes);
				// Anything outside 0–99, such as a negative value from a negative total, hides the
				// bar and shows the failure text.
				if (progress >= 0 && progress < 100) {
					mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
					setRemoteViews(progress, AppApplication.getStringById(R.string.app_update_down));
				} else {
					mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
					mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.getStringById(R.string.app_update_failure));
				}
				mNotificationManager.notify(0, mNotification);
			}

			@Override
			protected void completed(BaseDownloadTask task) {
				mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
				mRemoteViews.setTextViewText(R.id.tv_notification_title, AppApplication.getStringById(R.string.app_name));
				mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.getStringById(R.string.app_update_complete));

				File file = new File(AppConfig.DOWNLOAD_PATH);
				if (file.exists()) {
					// 实现安装点击事件
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri data;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// 处理7.0安装异常问题
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						data = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
					} else {
						data = Uri.fromFile(file);
					}
					String type = "application/vnd.android.package-archive";
					intent.setDataAndType(data, type);
					// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 加上这句就不会闪退了
					startActivity(intent);
					// The same install intent becomes the tap action, so tapping the notification
					// opens the installer again.
					mPendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.contentIntent = mPendingIntent;
				}

				mNotificationManager.notify(0, mNotification);
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.getStringById(R.string.app_update_failure));
				mNotificationManager.notify(0, mNotification);
			}

			@Override
			protected void warn(BaseDownloadTask task) {

			}
		}).start();
	}

}
