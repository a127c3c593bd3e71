/*
 * Robolectric tests of index4Activity, the "me" screen, opened from a fresh MainActivity built in
 * setUp. When logged out, the screen starts LoginActivity and finishes. When logged in, it shows
 * the profile that the login reply carried, and each list entry starts its own screen. The logout
 * entry deletes scrma.json, ends the session and closes MainActivity as well. Profile fields are
 * set on the server before logging in, because the screen reads what login stored.
 */
package com.mirero.dataui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.userselect.user_app_copy;
import com.mirero.dataui.userselect.user_edit;
import com.mirero.dataui.userselect.user_liaolan;
import com.mirero.dataui.userselect.user_pw;
import com.mirero.dataui.userselect.user_rz;
import com.mirero.dataui.userselect.user_yz;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.LoginActivity;
import com.mirero.shidiaoxianhuo.ui.LoginActivityTest;
import com.mirero.shidiaoxianhuo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class index4ActivityTest {
	/**
	 * Built anew for each test, so the logout test can check that this very instance finishes.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps MainActivity's "me" entry and opens the screen it starts. */
	private index4Activity openMe() {
		main.findViewById(R.id.radio_button3).performClick();
		return Robolectric.buildActivity(index4Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(index4Activity me, int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutItOpensLogin() {
		index4Activity me = openMe();
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		assertTrue(me.isFinishing());
	}

	@Test
	public void showsTheProfileAndEachEntryOpensItsScreen() throws Exception {
		String phone = TestSupport.registerUser("pw1");
		// The name and town are saved on the server before logging in, so the login reply carries
		// them to the screen.
		TestSupport.post(usercons.user_edit, "usridselect", "2", "MA002", phone, "MA004", "张三", "MA010", "MA010", "MA011", "曲阳");
		final LoginActivity login = TestSupport.tryLogin(phone, "pw1");
		// LoginActivity finishes itself only after a successful login. Waiting for that ensures
		// the profile is stored before openMe.
		TestSupport.waitFor(login::isFinishing);

		index4Activity me = openMe();
		assertFalse(me.isFinishing());
		assertEquals(phone, text(me, R.id.text_ma002));
		assertEquals("张三", text(me, R.id.text_ma004));
		assertEquals("曲阳", text(me, R.id.text_ma011));
		assertEquals(phone, text(me, R.id.text_tel));
		// A newly registered user shows this status on select_rz.
		assertEquals("未认证", text(me, R.id.select_rz));

		// entries and screens are paired by index. Both arrays must be changed together, and in
		// the same order.
		int[] entries = { R.id.user_list_pw, R.id.user_list_btn1, R.id.user_list_btn2, R.id.user_list_btn3,
				R.id.user_list_btn4, R.id.user_list_btn5, R.id.user_list_btn6, R.id.user_list_btn7 };
		Class<?>[] screens = { user_pw.class, user_edit.class, user_rz.class, edit_listgongqiu.class,
				edit_listzhaoping.class, user_liaolan.class, user_yz.class, user_app_copy.class };
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logOutDeletesTheProfileSignsOutAndClosesMain() throws Exception {
		TestSupport.loginNewUser("pw1");
		index4Activity me = openMe();
		me.findViewById(R.id.user_list_btn8).performClick();
		// Runs the work posted to the main looper, so the logout's effects are in place before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(funicon.fileIsExists(usercons.jsonpath + "scrma.json"));
		assertFalse(DemoHelper.getInstance().isLoggedIn());
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
