/*
 * Tests the identity-check screen user_rz. Two photos are taken through user_editTest.takePhoto,
 * submitted, and then read back from the server record and from a reopened screen. Every case
 * first logs in a fresh user. Submitting without photos, or posting to down.php, must leave the
 * screen open or the button usable.
 */
package com.mirero.dataui.userselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class user_rzTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void twoIdPhotosAreSubmittedAndThenPending() throws Exception {
		String phone = TestSupport.loginNewUser("pw1");
		final user_rz rz = Robolectric.buildActivity(user_rz.class).setup().get();
		user_editTest.takePhoto(rz, R.id.btn_ma008);
		user_editTest.takePhoto(rz, R.id.btn_ma009);
		// Each photo stores its uploaded path in its text view. The paths must start with images/
		// and differ, so the second upload did not overwrite the first.
		String front = rz.text_ma008.getText().toString();
		String back = rz.text_ma009.getText().toString();
		assertTrue(front.startsWith("images/"));
		assertNotEquals(front, back);
		rz.findViewById(R.id.postgongqiu).performClick();
		TestSupport.waitFor(rz::isFinishing);

		// The server record must now hold ma006 as 1 and the same two paths the screen showed
		// before submitting.
		JSONObject user = user_editTest.serverUser(phone, "pw1");
		assertEquals("1", user.getString("ma006"));
		assertEquals(front, user.getString("ma008"));
		assertEquals(back, user.getString("ma009"));

		// A second screen reads the pending state when it is created, shows it, and disables both
		// photo buttons and the submit button.
		user_rz again = Robolectric.buildActivity(user_rz.class).setup().get();
		assertEquals("待认证", ((TextView) again.findViewById(R.id.text_ma006)).getText().toString());
		assertFalse(again.btn_ma008.isEnabled());
		assertFalse(again.btn_ma009.isEnabled());
		assertFalse(again.findViewById(R.id.postgongqiu).isEnabled());
	}

	@Test
	public void refusedWithoutPhotos() throws Exception {
		TestSupport.loginNewUser("pw1");
		user_rz rz = Robolectric.buildActivity(user_rz.class).setup().get();
		rz.findViewById(R.id.postgongqiu).performClick();
		assertEquals("没有身份证图片", ShadowToast.getTextOfLatestToast());
		assertFalse(rz.isFinishing());
	}

	@Test
	public void aFailedSubmitCanBeRetried() throws Exception {
		TestSupport.loginNewUser("pw1");
		user_rz rz = Robolectric.buildActivity(user_rz.class).setup().get();
		// The paths are set directly, skipping the uploads, so only the submit request can fail.
		rz.text_ma008.setText("images/1.png");
		rz.text_ma009.setText("images/2.png");
		String url = usercons.user_edit;
		usercons.user_edit = usercons.serverurlpath + "down.php";
		try {
			rz.findViewById(R.id.postgongqiu).performClick();
			TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(rz.findViewById(R.id.postgongqiu).isEnabled());
		} finally {
			usercons.user_edit = url;
		}
	}
}
