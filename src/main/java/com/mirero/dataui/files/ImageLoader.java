/*
 * Shows a placeholder at once, then loads the bitmap on a pool of three threads, trying a memory
 * map first, then a file cache, then a download. The map and the pool are static, so every
 * ImageLoader shares them. The result is posted to the main thread and applied only if the view's
 * tag still matches the address, which is what lets recycled list rows skip stale images.
 */
package com.mirero.dataui.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mirero.shidiaoxianhuo.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先显示 no_image，再依次从内存缓存、usercons.imgpath 文件缓存、网络取图
 */
public class ImageLoader {
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag records the newest address requested for this view; the main-thread check
		// compares against it.
		imageView.setTag(url);
		imageView.setImageResource(R.drawable.no_image);
		executor.execute(new Runnable() {
			public void run() {
				Bitmap cached = memoryCache.get(url);
				final Bitmap bitmap = cached != null ? cached : getBitmap(url);
				// When nothing can be loaded, the placeholder stays in place.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// 列表行被复用时只显示最后请求的图片
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file cache names each image by the decimal hashCode of its address.
		File file = new File(usercons.imgpath, String.valueOf(url.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// A download is tried only when the cached file is missing or cannot be decoded, and the
		// newly written file is then decoded again.
		if (bitmap == null && funicon.DownloadFile(url, file)) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		return bitmap;
	}
}
