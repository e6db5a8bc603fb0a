/*
 * Lets any caller start an APK download, but only while the service is running: onCreate publishes
 * the instance in a static field, onDestroy clears it, and downNewFile uses it as the Context. The
 * download runs on its own thread and writes under HMY on external storage. One notification id is
 * reused for progress, failure and the final install prompt, so each update replaces the previous
 * one.
 */
package com.drasarel.hmy.tool;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载安装包的服务：MainActivity 启动后，downNewFile 在通知栏显示进度，下载完成后打开安装界面
 */
public class DownloadService extends Service {

	/** 正在运行的服务，下载时用作 Context */
	private static DownloadService service;

	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
	}

	@Override
	public void onDestroy() {
		service = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载 url 到 &lt;外部存储&gt;/HMY/fileName，notifId 为通知编号，title 为通知标题
	 */
	public static void downNewFile(final String url, final int notifId, final String title, final String fileName) {
		final Context context = service;
		// With no running service, the call returns silently and nothing is downloaded.
		if (context == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				FileUtil.saveimgFile();
				File file = new File(Environment.getExternalStorageDirectory(), "HMY/" + fileName);
				try {
					URLConnection conn = new URL(url).openConnection();
					// This is -1 when the server gives no length, and progress then stays at 0%.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int last = -1;
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// Notifies only when the whole-number percent changes, so there are at
						// most 101 updates. last starts at -1, so the first chunk always posts;
						// for example, a first chunk of 8192 bytes out of 1,000,000 shows 0%.
						if (percent != last) {
							last = percent;
							showNotification(context, notifId, android.R.drawable.stat_sys_download, title, "已下载" + percent + "%", null);
						}
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					showNotification(context, notifId, android.R.drawable.stat_notify_error, title, "下载失败", null);
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because the activity is started from a Service context, not from an
				// Activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Tapping the notification opens the installer. Using notifId as the request code
				// with FLAG_UPDATE_CURRENT makes this intent replace any earlier one for the same
				// id.
				showNotification(context, notifId, android.R.drawable.stat_sys_download_done, title, "下载完成，点击安装",
						PendingIntent.getActivity(context, notifId, install, PendingIntent.FLAG_UPDATE_CURRENT));
				context.startActivity(install);
			}
		}.start();
	}

	/**
	 * setOnlyAlertOnce keeps repeated updates under one id from alerting again. The ongoing flag
	 * follows the icon, so failure and done entries can be dismissed, and a content intent also
	 * makes the entry clear itself when tapped.
	 */
	private static void showNotification(Context context, int id, int icon, String title, String text, PendingIntent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(icon)
				.setContentTitle(title).setContentText(text).setOnlyAlertOnce(true);
		if (intent != null) {
			builder.setContentIntent(intent).setAutoCancel(true);
		}
		// 下载中的通知不能被划掉
		builder.setOngoing(icon == android.R.drawable.stat_sys_download);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.getNotification());
	}
}
