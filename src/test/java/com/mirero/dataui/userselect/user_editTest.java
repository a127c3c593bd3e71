/*
 * Robolectric tests of user_edit, the profile editor opened from index4Activity for a result.
 * takePhoto fakes the camera by writing the PNG to the file the screen requested. serverUser reads
 * the stored record back through the login call. A successful save must put the name, town and
 * avatar on the server and in scrma.json, and its result must update index4Activity. When the save
 * URL fails, the screen shows a failure toast, closes its dialog and re-enables the save button.
 */
package com.mirero.dataui.userselect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.index4Activity;
import com.mirero.dataui.photo.ActivityPhtotoPop;
import com.mirero.shidiaoxianhuo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class user_editTest {
	/** A 1x1 PNG. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Taps the button, picks the camera in the photo popup, lets the camera write the PNG to the
	 * file the screen asked for and waits until the upload's progress dialog closes.
	 */
	static void takePhoto(ActivityPhtotoPop screen, int button) throws Exception {
		// Registers TestSupport.Media under MediaStore.AUTHORITY before the tap, so the screen's
		// media-store requests have a provider to reach.
		Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
		screen.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCapture).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// This write takes the camera's place. The file must exist before the result is delivered.
		Files.write(new File(output.getPath()).toPath(), PNG);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		// After the result, the latest dialog is the upload's progress dialog. The wait ends when
		// it closes.
		final Dialog upload = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !upload.isShowing());
	}

	/** The user's record as the server has it (the login reply). */
	static JSONObject serverUser(String phone, String pwd) throws Exception {
		String reply = TestSupport.post(usercons.user_login, "usridselect", "1", "MA002", phone, "MA003", pwd);
		// The reply may have text before the JSON object, so parsing starts at the first '{'. A
		// reply without one gives −1 here, and substring throws.
		return new JSONObject(reply.substring(reply.indexOf('{')));
	}

	@Test
	public void newNameAddressAndAvatarReachTheServerAndTheProfile() throws Exception {
		String phone = TestSupport.loginNewUser("pw1");
		index4Activity me = Robolectric.buildActivity(index4Activity.class).setup().get();
		me.findViewById(R.id.user_list_btn1).performClick();
		// The request Intent is kept so the editor's result can be passed back to index4Activity
		// at the end.
		Intent request = shadowOf(me).getNextStartedActivityForResult().intent;
		final user_edit edit = Robolectric.buildActivity(user_edit.class, request).setup().get();

		takePhoto(edit, R.id.newimage);
		((EditText) edit.findViewById(R.id.edit_ma004)).setText("李四");
		((EditText) edit.findViewById(R.id.edit_ma011)).setText("曲阳县");
		edit.findViewById(R.id.postgongqiu).performClick();
		// The editor finishes itself only after the save has succeeded.
		TestSupport.waitFor(edit::isFinishing);

		JSONObject user = serverUser(phone, "pw1");
		assertEquals("李四", user.getString("ma004"));
		assertEquals("曲阳县", user.getString("ma011"));
		String avatar = user.getString("ma010");
		// ma010 holds a path relative to the server's files root, and that file must hold exactly
		// the uploaded bytes.
		assertArrayEquals(PNG, Files.readAllBytes(new File(StubServer.filesRoot(), avatar).toPath()));
		assertTrue(funicon.FileToText(usercons.jsonpath, "scrma.json").contains(avatar));

		// Hands user_edit's result code and Intent to index4Activity, as the framework would when
		// the editor closes.
		shadowOf(me).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("李四", ((TextView) me.findViewById(R.id.text_ma004)).getText().toString());
		assertEquals("曲阳县", ((TextView) me.findViewById(R.id.text_ma011)).getText().toString());
	}

	@Test
	public void aFailedSaveCanBeRetried() throws Exception {
		TestSupport.loginNewUser("pw1");
		user_edit edit = Robolectric.buildActivity(user_edit.class).setup().get();
		((EditText) edit.findViewById(R.id.edit_ma004)).setText("李四");
		((EditText) edit.findViewById(R.id.edit_ma011)).setText("曲阳县");
		String url = usercons.user_edit;
		// Points the save at down.php on the stub server, where the test expects the save to fail.
		usercons.user_edit = usercons.serverurlpath + "down.php";
		try {
			edit.findViewById(R.id.postgongqiu).performClick();
			TestSupport.waitFor(() -> "修改个人信息失败".equals(ShadowToast.getTextOfLatestToast()));
			// After the failure, the button is enabled again and the dialog is closed, so the user
			// can retry.
			assertTrue(edit.findViewById(R.id.postgongqiu).isEnabled());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally because usercons.user_edit is static and shared.
			usercons.user_edit = url;
		}
	}
}
