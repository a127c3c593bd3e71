package com.mirero;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.LoginActivity;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import com.hyphenate.chat.EMClient;

import stubserver.StubServer;

/**
 * Shared helpers for the Robolectric tests: the stub server on the port of usercons.serverurlpath,
 * waiting for the app's worker threads, fresh users, a signed-out IM client and no cache files.
 */
public final class TestSupport {
	/**
	 * Seeded from the clock so runs don't reuse numbers, and kept below 10^8 so it fits eight
	 * digits.
	 */
	private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000L);

	private TestSupport() {
	}

	public static void startServer() throws Exception {
		// The port comes from the app's own base URL, so the app's requests reach the stub
		// unchanged.
		StubServer.start(URI.create(usercons.serverurlpath).getPort());
		// Clears files an earlier test saved, scrma.json among them; a missing directory yields an
		// empty array.
		for (File f : listFiles(usercons.jsonpath)) {
			f.delete();
		}
		// Signed out so each test's chat login starts from no session.
		EMClient.getInstance().logout(false, null);
		// a missing file decodes to null, as on a device, so ImageLoader's file cache is honest
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	private static File[] listFiles(String dir) {
		File[] files = new File(dir).listFiles();
		return files == null ? new File[0] : files;
	}

	/** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10 s budget; the condition is checked after each idle, so one that already holds
		// returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Work that background threads post to the main looper, such as mhandler messages and
			// runOnUiThread, runs only when the looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** A phone number no earlier test used, valid for RegisterActivity's check. */
	public static String newPhone() {
		// Example: a counter of 1700000012346 gives 12346 after the modulo, so the number is
		// "13800012346".
		return "138" + String.format("%08d", phones.incrementAndGet() % 100000000L);
	}

	/** Registers a user straight on the server with the SMS code, as RegisterActivity's requests do. */
	public static String registerUser(String pwd) {
		String phone = newPhone();
		// Only the digits of the SMS reply are kept as the code.
		String code = post(usercons.sms_code, "usridselect", "1", "MA002", phone).replaceAll("\\D", "");
		// "2" registers at the same URL that LoginActivity logs in at with "1".
		post(usercons.user_login, "usridselect", "2", "MA002", phone, "MA003", pwd, "code", code);
		return phone;
	}

	/** Fills in the login form and taps the button; the reply is handled when the caller waits. */
	public static LoginActivity tryLogin(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		login.findViewById(R.id.loginbtn).performClick();
		return login;
	}

	/**
	 * Registers a fresh user and logs in through LoginActivity, as a user would; returns the phone.
	 */
	public static String loginNewUser(String pwd) throws Exception {
		final String phone = registerUser(pwd);
		final LoginActivity login = tryLogin(phone, pwd);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only LoginActivity's chat-login success calls finish(), so this waits out both
				// logins.
				return login.isFinishing();
			}
		});
		return phone;
	}

	public static String post(String url, String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Expects key/value pairs. An odd count throws on the last key, and a repeated key keeps
		// its later value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return funicon.submit_Data(url, params, "");
	}

	/**
	 * The media store, which Robolectric lacks: the framework hands it a camera's file: output for
	 * apps targeting below R (it answers with the file's own Uri here), and the gallery's content:
	 * Uri is resolved through its _data column (one path).
	 */
	public static class Media extends ContentProvider {
		public static String path;

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Returns the file: Uri of the path it is given.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the Uri and selection and always returns one row holding path. Exactly one
		 * column must be asked for, or addRow throws; path must be set first.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}
}
