package com.mirero.dataui.files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
				if (downloadFile(usercons.downloadUrl, file)) {
					installApk(file);
				}
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载文件，成功返回 true；失败时删除未下载完的文件
	 */
	private boolean downloadFile(String downloadUrl, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
		return false;
	}

	/**
	 * 打开安装界面
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
