package com.mirero.shidiaoxianhuo.ui;

import static org.junit.Assert.assertEquals;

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
}
