/*
 * Tests MainActivity's navigation. The search box must pass its text to soActivity as sodata. The
 * four radio buttons must open index1Activity through index4Activity. A closeMain broadcast must
 * finish the screen.
 */
package com.mirero.shidiaoxianhuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mirero.TestSupport;
import com.mirero.dataui.index1Activity;
import com.mirero.dataui.index2Activity;
import com.mirero.dataui.index3Activity;
import com.mirero.dataui.index4Activity;
import com.mirero.dataui.soActivity;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void searchAndFourEntriesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		((EditText) main.findViewById(R.id.so_gong_text1)).setText("石材");
		main.findViewById(R.id.so_gong_btn1).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(soActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("石材", search.getStringExtra("sodata"));

		// entries and screens are paired by index, so radio_button0 must open index1Activity, and
		// so on. getNextStartedActivity removes each started Intent from the queue, so each loop
		// round sees only its own.
		int[] entries = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		Class<?>[] screens = { index1Activity.class, index2Activity.class, index3Activity.class, index4Activity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void closeMainBroadcastFinishesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.sendBroadcast(new Intent("closeMain"));
		// The broadcast is delivered through the main looper, which is idled before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
