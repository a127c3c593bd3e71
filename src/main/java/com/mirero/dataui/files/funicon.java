/*
 * Static helpers shared by other classes: multipart POST and GET through Apache HttpClient, a
 * streamed download to a file, reading and writing UTF-8 text files, and small string checks.
 * Network and I/O errors are caught inside and turned into an empty string or false, so callers
 * check the result rather than catching exceptions. The network methods block the calling thread.
 */
package com.mirero.dataui.files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 公共方法：提交表单、读写缓存文件、字符串处理
 */
public class funicon {

	/**
	 * 以 multipart 方式提交表单，picPath 指向本地存在的文件时作为 file 一并上传；失败时返回空串
	 */
	public static String submit_Data(String url, HashMap<String, String> map, String picPath) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (Map.Entry<String, String> item : map.entrySet()) {
				// String.valueOf turns a null value into the text "null" instead of throwing, and
				// each part is encoded as UTF-8.
				entity.addPart(item.getKey(), new StringBody(String.valueOf(item.getValue()), Charset.forName("UTF-8")));
			}
			// The file goes in a part named "file"; a path that does not exist is skipped and the
			// form is sent without it.
			if (picPath != null && fileIsExists(picPath)) {
				entity.addPart("file", new FileBody(new File(picPath)));
			}
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read as UTF-8 whatever the status code, so an error page comes back as
			// text rather than an empty string.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * GET 请求，返回内容；失败时返回空串
	 */
	public static String SendGet(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 下载文件，成功返回 true；失败时删除未下载完的文件
	 */
	public static boolean DownloadFile(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 20 s of silence between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any final status other than 200 returns false before the target file is touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			// Creates the cache folder on first use; the file passed in must have a parent
			// directory.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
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
			// Deletes the partly written file, so a later cache read does not decode a truncated
			// image.
			file.delete();
		}
		return false;
	}

	/**
	 * 读取文本文件，文件不存在时返回空串
	 */
	public static String FileToText(String path, String name) {
		File file = new File(path, name);
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The whole file is buffered before decoding, so a multi-byte character split across
			// two 4096-byte reads still decodes whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 写入文本文件，目录不存在时创建
	 */
	public static void TextToFile(String text, String path, String name) {
		try {
			File dir = new File(path);
			dir.mkdirs();
			// An existing file of the same name is overwritten, not appended to.
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 是否全部为数字
	 */
	public static boolean isNumeric(String str) {
		// matches needs the entire string to be digits, so "", "-5" and "1.5" all give false, and
		// null gives false without throwing.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 取 yyyy-MM-dd HH:mm:ss 中的日期部分
	 */
	public static String sub_date(String time) {
		// For "yyyy-MM-dd HH:mm:ss" this keeps the first 10 characters; null and strings of 10
		// characters or fewer are returned unchanged.
		if (time != null && time.length() > 10) {
			return time.substring(0, 10);
		}
		return time;
	}
}
