/*
 * Tests opening a viewed post from the history screen user_liaolan. The test adds one history row
 * for the logged-in viewer, with a second registered user as the poster, then taps that row.
 * view_liaolan must show the post's fields, and its date field must hold the view date taken from
 * the list row.
 */
package com.mirero.dataui;

import static com.mirero.dataui.index1ActivityTest.row;
import static com.mirero.dataui.view_gongqiuTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.userselect.user_liaolan;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class view_liaolanTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void historyRowOpensThePostWithThePosterAndViewDate() throws Exception {
		String viewer = TestSupport.loginNewUser("pw8");
		String poster = TestSupport.registerUser("pw9");
		// Adds a history row for the viewer; the empty MB010 gives the post no picture paths.
		TestSupport.post(usercons.mylisthis, "usridselect", "2", "MF002", viewer, "MB002", poster, "MB003", "x" + poster,
				"MB007", "seen " + poster, "MB008", "its text", "MB010", "");
		user_liaolan history = Robolectric.buildActivity(user_liaolan.class).setup().get();
		final ListView list = history.findViewById(R.id.listgongqiu);
		TestSupport.waitFor(() -> list.getCount() > 2);

		// Position 1 is the first row after the header; the wait for a count above 2 makes sure
		// such a row exists besides the header and footer.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(view_liaolan.class.getName(), open.getComponent().getClassName());
		view_liaolan view = Robolectric.buildActivity(view_liaolan.class, open).setup().get();
		assertEquals("seen " + poster, text(view, "gong_mb", 7));
		assertEquals("     its text", text(view, "gong_mb", 8));
		assertEquals(poster, text(view, "gong_mb", 2));
		// The date shown is the first ten characters of the row's MF001.
		assertEquals(row(list, 1, "MF001").substring(0, 10), text(view, "gong_mb", 1));
	}
}
