/*
 * Started service that downloads the file at usercons.downloadUrl on a new thread into a folder
 * under usercons.SDPath, named by the "filename" extra. On success it opens the package installer,
 * and in either case it stops itself. START_NOT_STICKY means the system does not restart it if it
 * is killed partway.
 */
package com.mirero.dataui.files;

import java.io.File;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * 自动更新：下载 usercons.downloadUrl 到 SDPath/sevepath/filename，完成后打开安装界面
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String filename = intent.getStringExtra("filename");
		new Thread(new Runnable() {
			public void run() {
				File file = new File(usercons.SDPath + "/" + usercons.sevepath, filename);
				if (funicon.DownloadFile(usercons.downloadUrl, file)) {
					installApk(file);
				}
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 打开安装界面
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
