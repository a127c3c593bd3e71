package com.mirero.shidiaoxianhuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMClient;
import com.mirero.TestSupport;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.DemoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("pw123", usercons.Webpassrod);
		assertEquals(phone, EMClient.getInstance().getCurrentUser());
	}
}
