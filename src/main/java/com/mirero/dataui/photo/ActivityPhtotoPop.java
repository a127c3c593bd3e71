/*
 * Base Activity that offers a dialog to take a photo or pick one from the gallery, and reports the
 * result to the subclass through two abstract callbacks. Each button in the dialog dismisses it
 * before acting. The camera writes to a new jpg in usercons.imgpath whose File is kept in a field
 * for onActivityResult to return. A gallery pick is resolved to a filesystem path through the
 * MediaStore DATA column. Both callbacks get null on cancel, and the gallery callback also gets
 * null when no path can be found.
 */
package com.mirero.dataui.photo;

import java.io.File;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

/**
 * 选择图片的基类：拍照 / 相册 / 取消
 * 子类实现 onCaptureComplete、onGalleryComplete 取得图片
 */
public abstract class ActivityPhtotoPop extends Activity {

	/* 拍照保存的文件 */
	private File captureFile;

	/**
	 * 弹出选择框
	 */
	public void popup(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.wd_photo_a, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Tapping outside closes the dialog without calling either callback.
		dialog.setCanceledOnTouchOutside(true);

		Button btnCapture = (Button) view.findViewById(R.id.btnCapture);
		Button btnPhoto = (Button) view.findViewById(R.id.btnPhoto);
		Button btnCanel = (Button) view.findViewById(R.id.btnCanel);

		btnCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				startCapture();
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				startGallery();
			}
		});
		btnCanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 拍照：图片存到 usercons.imgpath
	 */
	private void startCapture() {
		File dir = new File(usercons.imgpath);
		dir.mkdirs();
		// Named by the current time in milliseconds, so each capture gets a new file.
		captureFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file, which is why the result
		// Intent is not read for captures.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
		startActivityForResult(intent, ReqeustCode.FROM_CAPTURE);
	}

	/**
	 * 从相册选择
	 */
	private void startGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, ReqeustCode.FROM_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ReqeustCode.FROM_CAPTURE:
			// The file is returned only when the camera reports RESULT_OK; any other result passes
			// null.
			onCaptureComplete(resultCode == RESULT_OK ? captureFile : null);
			break;
		case ReqeustCode.FROM_GALLERY:
			String path = null;
			// A cancelled pick can return no Intent or no Uri, so both are checked before
			// resolving.
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				path = getPath(data.getData());
			}
			onGalleryComplete(path);
			break;
		default:
			break;
		}
	}

	/**
	 * 由 Uri 取得本地路径，取不到时返回 null
	 */
	private String getPath(Uri uri) {
		// Content URIs are queried for the DATA column and the first row is used; no cursor or no
		// row gives null, and any other scheme uses the URI's own path.
		if ("content".equals(uri.getScheme())) {
			String path = null;
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			return path;
		}
		return uri.getPath();
	}

	/**
	 * 拍照完成，取消时 captureFile 为 null
	 */
	protected abstract void onCaptureComplete(File captureFile);

	/**
	 * 相册选择完成，取消时 path 为 null
	 */
	protected abstract void onGalleryComplete(String path);
}
