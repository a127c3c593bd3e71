/*
 * Tests LoginActivity through TestSupport's login helpers. A good login must save the user record
 * to scrma.json under jsonpath, set the current user in DemoHelper and EMClient, and keep the
 * password in usercons.Webpassword. A wrong password must show a refusal toast, write no file,
 * sign nobody in, and leave the login screen open.
 */
package com.mirero.shidiaoxianhuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.mirero.TestSupport;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void loginSavesTheUserAndSignsIn() throws Exception {
		String phone = TestSupport.loginNewUser("pw123");
		assertTrue(funicon.FileToText(usercons.jsonpath, "scrma.json").contains("\"ma002\":\"" + phone + "\""));
		assertEquals(phone, DemoHelper.getInstance().getCurrentUsernName());
		assertEquals("pw123", usercons.Webpassword);
		assertEquals(phone, EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String phone = TestSupport.registerUser("pw123");
		final LoginActivity login = TestSupport.tryLogin(phone, "wrong");
		// The login button is enabled again once the attempt ends, so waiting on it marks the end
		// of the failed request.
		TestSupport.waitFor(() -> login.findViewById(R.id.loginbtn).isEnabled());
		assertEquals("登录失败,手机号或密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(funicon.fileIsExists(usercons.jsonpath + "scrma.json"));
		assertNull(EMClient.getInstance().getCurrentUser());
	}
}
