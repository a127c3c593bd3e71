/*
 * Exercises the password-change screen user_pw against the server that setUp starts. Each test
 * logs in a fresh user, fills the old, new and repeated password through change, and taps submit.
 * A good change must close the screen and let the new password log in. A wrong old password must
 * leave the screen open with a toast. A request sent to down.php must show a failure toast and
 * leave the button usable.
 */
package com.mirero.dataui.userselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.LoginActivity;
import com.mirero.shidiaoxianhuo.ui.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class user_pwTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Builds a fully set-up screen so the three fields exist before setText. The arguments go to
	 * pass, pw and rpw in that order, and the click submits at once.
	 */
	private static user_pw change(String old, String pwd, String again) {
		user_pw screen = Robolectric.buildActivity(user_pw.class).setup().get();
		screen.pass.setText(old);
		screen.pw.setText(pwd);
		screen.rpw.setText(again);
		screen.findViewById(R.id.postgongqiu).performClick();
		return screen;
	}

	@Test
	public void changedWithTheOldPasswordThenTheNewOneLogsIn() throws Exception {
		String phone = TestSupport.loginNewUser("pw1");
		final user_pw screen = change("pw1", "pw2", "pw2");
		TestSupport.waitFor(screen::isFinishing);
		final LoginActivity login = TestSupport.tryLogin(phone, "pw2");
		TestSupport.waitFor(login::isFinishing);
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		TestSupport.loginNewUser("pw1");
		user_pw screen = change("bad", "pw2", "pw2");
		assertEquals("旧密码不正确..", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aFailedChangeCanBeRetried() throws Exception {
		TestSupport.loginNewUser("pw1");
		// user_edit is a shared static, so it is saved here and restored in finally; otherwise
		// later tests would post to down.php.
		String url = usercons.user_edit;
		usercons.user_edit = usercons.serverurlpath + "down.php";
		try {
			user_pw screen = change("pw1", "pw2", "pw2");
			TestSupport.waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(screen.findViewById(R.id.postgongqiu).isEnabled());
		} finally {
			usercons.user_edit = url;
		}
	}
}
