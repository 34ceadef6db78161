/*
 * Downloads an update APK to a fixed download path and opens the system installer, showing
 * progress in one notification. onStartCommand installs an already downloaded file if checkApkFile
 * accepts it. Otherwise it sets up the notification and starts AppUpgradeThread, which downloads
 * through DownloadUtils. The listener updates the notification and, when the file passes
 * checkApkFile, posts DOWNLOAD_COMPLETE to updateHandler, which installs it. A download exception
 * posts DOWNLOAD_FAIL. builder, the notification manager and the pending intent are set before the
 * thread starts, and destFile is set by the thread for the listener and handler.
 */
package com.jallatec.tongxing.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.mvp.versioninfo.VersionInfoActivity;
import com.jallatec.tongxing.utils.DownloadUtils;
import com.jallatec.tongxing.utils.FileUtil;
import com.jallatec.tongxing.utils.PhoneInfoUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 版本更新服务类
 */
public class UpdateService extends Service {

	/**
	 * Message codes handled by updateHandler.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = -1;

	private Notification updateNotification;
	private Notification.Builder builder;

	/**
	 * One fixed id, so each notify replaces the same progress notification.
	 */
	public static final int mNotificationId = 100;

	private NotificationManager updateNotificationManager;
	private PendingIntent updatePendingIntent;

	private File destFile;

	private String downloadUrl;

	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that builds
	 * the service, and the Toasts and install run there instead of on the download thread.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				Toast.makeText(getApplicationContext(), "新版本下载成功,开始安装.", Toast.LENGTH_LONG).show();
				install(destFile);
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(getApplicationContext(), "新版本下载失败，请稍后再试.", Toast.LENGTH_LONG).show();
				updateNotificationManager.cancel(mNotificationId);
				break;
			default:
				break;
			}
		}
	};

	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		@Override
		public void downloading(int pro) {
			// pro is shown as a percent, so 42 is displayed as 下载进度:42%.
			builder.setContentText("下载进度:" + pro + "%");
			updateNotification = builder.build();
			updateNotificationManager.notify(mNotificationId, updateNotification);
		}

		@Override
		public void downloaded() {
			builder.setDefaults(Notification.DEFAULT_SOUND);// 设置提示的声音为默认
			builder.setContentIntent(updatePendingIntent);
			builder.setContentText("下载完成100%");
			updateNotification = builder.build();
			updateNotificationManager.notify(mNotificationId, updateNotification);
			// The downloaded file is checked again before install. If the check fails, nothing is
			// installed and the notification is only cleared.
			boolean apkReady = false;
			if (destFile.exists() && destFile.isFile()) {
				apkReady = checkApkFile(destFile.getPath());
			}
			// 安装APK
			if (apkReady) {
				Message msg = updateHandler.obtainMessage();
				msg.what = DOWNLOAD_COMPLETE;
				updateHandler.sendMessage(msg);
			}

			// Cancelled right after the final notify, so the completion notice is removed whether
			// or not an install was queued.
			updateNotificationManager.cancel(mNotificationId);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 创建文件
		downloadUrl = intent.getStringExtra("key_version_url");
		String filePath = FileUtil.getDownloadPath("exampleapp.apk");
		File destinationFile = new File(filePath);

		boolean apkReady = false;
		if (destinationFile.exists() && destinationFile.isFile()) {
			apkReady = checkApkFile(destinationFile.getPath());
		}
		// 安装APK
		if (apkReady) {
			install(destinationFile);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android O and later the builder needs a channel id, and the same id is registered as
		// a channel below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(this, "5996773");
		} else {
			builder = new Notification.Builder(this);
		}
		updateNotification = new Notification();

		// 点击消息去更新页面
		Intent updateIntent = new Intent();
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		updateIntent.setClass(getApplication().getApplicationContext(), VersionInfoActivity.class);
		// R.string.app_name serves as the request code. FLAG_UPDATE_CURRENT refreshes a matching
		// pending intent instead of creating a new one.
		updatePendingIntent = PendingIntent.getActivity(this, R.string.app_name, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "5996773";
			String channelName = "my_channel";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.setShowBadge(true);
			updateNotificationManager.createNotificationChannel(channel);
		}
		// 设置显示内容
		builder.setSmallIcon(R.drawable.ic_download_logo);
		builder.setContentTitle("示例APP下载");
		builder.setContentText("下载进度:0%");
		builder.setContentIntent(updatePendingIntent);
		// Clears any earlier notification with this id before the 0% notice is posted.
		updateNotificationManager.cancel(mNotificationId);
		updateNotification = builder.build();
		updateNotificationManager.notify(mNotificationId, updateNotification);
		// The download runs off the calling thread, so onStartCommand returns at once.
		new AppUpgradeThread().start();

		// Not restarted with a null intent after its process is killed: the intent carries the url.
		return START_NOT_STICKY;
	}

	// 检查文件是否存在并且可用
	public boolean checkApkFile(String filePath) {
		// Returns true only for an archive with this app's package name, the same signing
		// certificates and a higher versionCode than the installed one.
		boolean result = false;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				if (!getPackageName().equals(packageInfo.packageName) || !hasSameSignatures(pm, packageInfo)) {
					return false;
				}
				// Example: archive versionCode 12 against installed 11 gives true. A value of 11
				// or lower gives false, and the file held in destFile is deleted.
				result = packageInfo.versionCode > PhoneInfoUtils.getVersion(CustomApplication.gContext);
				if (!result) {// 如果是已经安装了更新版就删掉
					destFile.delete();
				}
			}
		} catch (Exception e) {
			// Any exception leaves the result false.
			e.printStackTrace();
		}
		return result;
	}

	private boolean hasSameSignatures(PackageManager pm, PackageInfo archiveInfo) throws PackageManager.NameNotFoundException {
		Signature[] archived = archiveInfo.signatures;
		Signature[] current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		// A null, empty or differently sized signature array rejects the archive.
		if (archived == null || current == null || archived.length == 0 || archived.length != current.length) {
			return false;
		}
		// Compared as sets, so order is ignored but each signature must have a match.
		return new HashSet<>(Arrays.asList(archived)).equals(new HashSet<>(Arrays.asList(current)));
	}

	public void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Android N a FileProvider content URI with a read grant is used, and the authority
		// must match a provider the app declares. Earlier versions take a file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(this, "com.jallatec.tongxing.fileprovider", file);
			// NEW_TASK is needed because a Service has no activity task to start into.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			Uri uri = Uri.fromFile(file);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}

		startActivity(intent);
	}

	class AppUpgradeThread extends Thread {

		@Override
		public void run() {
			// Same path as in onStartCommand, stored in the field that the listener and handler
			// read.
			destFile = new File(FileUtil.getDownloadPath("exampleapp.apk"));
			boolean apkReady = false;
			if (destFile.exists() && destFile.isFile()) {
				apkReady = checkApkFile(destFile.getPath());
			}

			if (apkReady) {
				install(destFile);
			} else {
				try {
					// Progress and completion are reported through downloadListener.
					DownloadUtils.download(downloadUrl, destFile, false, downloadListener);
				} catch (Exception e) {
					// Any exception from the download is turned into DOWNLOAD_FAIL for the
					// handler.
					Message msg = updateHandler.obtainMessage();
					msg.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}

			// Stops the service once this run ends, in every branch.
			stopSelf();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service, so binding returns no interface.
		return null;
	}
}
