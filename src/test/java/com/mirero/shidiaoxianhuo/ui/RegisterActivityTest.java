/*
 * Tests RegisterActivity and provides the helpers that RegPwActivityTest reuses. openFromLogin
 * opens a screen through a LoginActivity link, requestCode taps codebtn and reads the code back,
 * and fill types the four fields and taps registerbtn. The tests register a fresh number and log
 * in with it, then check the screen's local refusals. They also check that a refused code request,
 * or a code sent to another number, registers nothing.
 */
package com.mirero.shidiaoxianhuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.mirero.TestSupport;
import com.mirero.shidiaoxianhuo.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Opens the screen behind one of LoginActivity's links, as the user does. */
	static <T extends Activity> T openFromLogin(int link, Class<T> screen) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		// The target is built from the Intent the click started, so any extras LoginActivity puts
		// on it reach the screen.
		return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Taps codebtn for the phone and returns the code the server sent to the screen. That code goes
	 * by SMS to the user; the screen keeps it only in its field ServerCode, so it is read there.
	 */
	static String requestCode(final Activity screen, String phone) throws Exception {
		((EditText) screen.findViewById(R.id.username)).setText(phone);
		screen.findViewById(R.id.codebtn).performClick();
		// getDeclaredField looks only at the screen's own class, so ServerCode must be declared
		// there and not in a superclass.
		final Field code = screen.getClass().getDeclaredField("ServerCode");
		code.setAccessible(true);
		// The code is set only after the server replies; null and empty both mean not yet.
		TestSupport.waitFor(() -> code.get(screen) != null && !code.get(screen).equals(""));
		return (String) code.get(screen);
	}

	static void fill(Activity screen, String phone, String pwd, String confirm, String code) {
		((EditText) screen.findViewById(R.id.username)).setText(phone);
		((EditText) screen.findViewById(R.id.password)).setText(pwd);
		((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
		((EditText) screen.findViewById(R.id.codenumber)).setText(code);
		// Submits at once; callers then check the toast or wait for the screen to finish.
		screen.findViewById(R.id.registerbtn).performClick();
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		final RegisterActivity reg = openFromLogin(R.id.textView1, RegisterActivity.class);
		String phone = TestSupport.newPhone();
		fill(reg, phone, "pw1", "pw1", requestCode(reg, phone));
		TestSupport.waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		final LoginActivity login = TestSupport.tryLogin(phone, "pw1");
		TestSupport.waitFor(login::isFinishing);
		assertEquals(phone, EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void badPhoneUnequalPasswordsAndWrongCodeAreRefused() throws Exception {
		RegisterActivity reg = openFromLogin(R.id.textView1, RegisterActivity.class);
		String phone = TestSupport.newPhone();
		// One real code is fetched for phone, so each case below differs from a valid submission
		// in a single field.
		String code = requestCode(reg, phone);
		// In order, the cases are: a number the screen rejects, unequal passwords, and the real
		// code with a 1 appended. Each must give its own toast.
		String[][] cases = {
				{ "12345678901", "pw1", "pw1", code, "手机号不正确" },
				{ phone, "pw1", "pw2", code, "俩次密码不一致" },
				{ phone, "pw1", "pw1", code + "1", "验证码不正确" } };
		for (String[] c : cases) {
			fill(reg, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(reg.isFinishing());
	}

	@Test
	public void aRefusedCodeRequestIsShownAndNoCodePasses() throws Exception {
		RegisterActivity reg = openFromLogin(R.id.textView1, RegisterActivity.class);
		// phone is already registered, and asking a code for it must end in the code-failure
		// toast.
		String phone = TestSupport.registerUser("pw1");
		((EditText) reg.findViewById(R.id.username)).setText(phone);
		reg.findViewById(R.id.codebtn).performClick();
		TestSupport.waitFor(() -> "验证码获取失败".equals(ShadowToast.getTextOfLatestToast()));
		// With no code received, the typed code 1234 must be refused.
		fill(reg, phone, "pw2", "pw2", "1234");
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCodeRegistersOnlyThePhoneItWasSentTo() throws Exception {
		RegisterActivity reg = openFromLogin(R.id.textView1, RegisterActivity.class);
		// The code is requested for one new number and submitted with another, so registration
		// must fail.
		String code = requestCode(reg, TestSupport.newPhone());
		fill(reg, TestSupport.newPhone(), "pw1", "pw1", code);
		TestSupport.waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
