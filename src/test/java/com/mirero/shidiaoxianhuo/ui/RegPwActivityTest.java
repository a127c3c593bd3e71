/*
 * Tests the password-reset screen RegPwActivity, opened from LoginActivity's textView2 link and
 * filled with RegisterActivityTest's helpers. A code sent to a phone must reset that phone's
 * password so the new one logs in. The same code must not reset another registered phone, whose
 * old password must keep working.
 */
package com.mirero.shidiaoxianhuo.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.mirero.TestSupport;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegPwActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void resetWithTheSmsCodeThenTheNewPasswordLogsIn() throws Exception {
		String phone = TestSupport.registerUser("old1");
		final RegPwActivity reset = RegisterActivityTest.openFromLogin(R.id.textView2, RegPwActivity.class);
		RegisterActivityTest.fill(reset, phone, "new1", "new1", RegisterActivityTest.requestCode(reset, phone));
		TestSupport.waitFor(reset::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		final LoginActivity login = TestSupport.tryLogin(phone, "new1");
		TestSupport.waitFor(login::isFinishing);
	}

	@Test
	public void aCodeResetsOnlyThePhoneItWasSentTo() throws Exception {
		String phone = TestSupport.registerUser("old1");
		String other = TestSupport.registerUser("old2");
		RegPwActivity reset = RegisterActivityTest.openFromLogin(R.id.textView2, RegPwActivity.class);
		((EditText) reset.findViewById(R.id.username)).setText(TestSupport.newPhone());
		reset.findViewById(R.id.codebtn).performClick();
		TestSupport.waitFor(() -> "验证码获取失败".equals(ShadowToast.getTextOfLatestToast()));

		// The code is requested for phone but submitted with other; after the failure toast,
		// other's old password must still log in.
		RegisterActivityTest.fill(reset, other, "new1", "new1", RegisterActivityTest.requestCode(reset, phone));
		TestSupport.waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
		LoginActivity login = TestSupport.tryLogin(other, "old2");
		TestSupport.waitFor(login::isFinishing);
	}
}
