/*
 * Uploads one file on a background thread through funicon.submit_Data and shows a progress dialog
 * that cannot be cancelled while it runs. The dialog is created in onPreExecute and dismissed in
 * onPostExecute, both on the UI thread, and the trimmed reply then reaches the caller's handler as
 * a message with what set to 2.
 */
package com.mirero.dataui.files;

import java.io.File;
import java.util.HashMap;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * 上传图片：文件以 file 提交到 usercons.upLoadImg，
 * 完成后给 handler 发送 what=2，obj=服务器返回的图片路径
 */
public class HttpMultipartPost extends AsyncTask<File, Integer, String> {

	private Context context;
	private Handler handler;
	private ProgressDialog pd;

	public HttpMultipartPost(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setMessage("正在上传...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(File... files) {
		// Only the first file passed to execute is sent, with no other form fields; a request that
		// throws comes back as an empty string.
		return funicon.submit_Data(usercons.upLoadImg, new HashMap<String, String>(), files[0].getPath()).trim();
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
