/*
 * Robolectric tests of index2Activity's supply list, reusing index1ActivityTest's seeding, row and
 * gesture helpers. One test checks that the list is cached in scrmb.json, shown again on the next
 * start and opened on tap. The other shows that loading more rows leaves page 0 in the cache, and
 * that a refresh against an unreachable URL keeps the rows already listed.
 */
package com.mirero.dataui;

import static com.mirero.dataui.index1ActivityTest.pullDown;
import static com.mirero.dataui.index1ActivityTest.row;
import static com.mirero.dataui.index1ActivityTest.seedPost;
import static com.mirero.dataui.index1ActivityTest.waitForFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class index2ActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void listCachesScrmbShowsTheCacheOnTheNextStartAndTapOpensThePost() throws Exception {
		String poster = TestSupport.registerUser("pw2");
		seedPost(poster, "supply " + poster);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second radio button of MainActivity starts index2Activity.
		main.findViewById(R.id.radio_button1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ListView list = Robolectric.buildActivity(index2Activity.class, open).setup().get().findViewById(R.id.listgongqiu);
		waitForFirst(list, "supply " + poster);
		assertTrue(funicon.FileToText(usercons.jsonpath, "scrmb.json").contains("supply " + poster));

		seedPost(poster, "later " + poster);
		// A new instance shows the cache without waiting, so "later", seeded after caching, is not
		// yet on row 1.
		index2Activity again = Robolectric.buildActivity(index2Activity.class).setup().get();
		list = again.findViewById(R.id.listgongqiu);
		assertEquals("supply " + poster, row(list, 1, "MB007"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(view_gongqiu.class.getName(), detail.getComponent().getClassName());
		// The map handed to view_gongqiu carries the poster's phone under MA002.
		assertEquals(poster, ((SerMap) detail.getSerializableExtra("gongqiudata")).getMap().get("MA002"));
	}

	@Test
	public void theCacheKeepsPageZeroAfterLoadMoreAndAFailedRefreshKeepsTheRows() throws Exception {
		String poster = TestSupport.registerUser("pw2");
		for (int i = 0; i <= 10; i++) {
			seedPost(poster, i + " " + poster);
		}
		ListView first = Robolectric.buildActivity(index2Activity.class).setup().get().findViewById(R.id.listgongqiu);
		waitForFirst(first, "10 " + poster);
		// With a full first page, position 11 is the footer: header + 10 rows. Clicking it fetches
		// the next page.
		first.getAdapter().getView(11, null, first).performClick();
		TestSupport.waitFor(() -> first.getCount() > 12);
		assertEquals("0 " + poster, row(first, 11, "MB007"));

		// This start reads the cache before any refresh. Row 1 is still post "10", not the
		// appended page.
		ListView list = Robolectric.buildActivity(index2Activity.class).setup().get().findViewById(R.id.listgongqiu);
		assertEquals("10 " + poster, row(list, 1, "MB007"));
		String url = usercons.updatagongqiu;
		// usercons.updatagongqiu is a static field shared by every test, so it is restored in
		// finally even when the gesture fails.
		usercons.updatagongqiu = "http://127.0.0.1:1/"; // nothing listens there
		try {
			pullDown(list);
		} finally {
			usercons.updatagongqiu = url;
		}
		// The count stays at 12 (header + 10 cached rows + footer) after the failed refresh.
		assertEquals(12, list.getCount());
	}
}
