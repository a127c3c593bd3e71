/*
 * Robolectric tests of index1Activity's home list, run against the stub server that setUp starts.
 * seedPost publishes posts, and the activity loads them newest first into a ListView framed by a
 * header row and a "more" footer row. The helpers read rows by position and drive the header and
 * footer. Later tests in this file and other files reuse them, so their meaning of positions must
 * stay fixed: 0 is the header, the last position is the footer, and posts lie between. The tests
 * cover the index.json cache, pull-down refresh and paging through the footer until the end text
 * appears.
 */
package com.mirero.dataui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class index1ActivityTest {
	/**
	 * Phone number of a newly registered user, returned by registerUser and used as the MB002
	 * poster of every seeded post.
	 */
	private String poster;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		poster = TestSupport.registerUser("pw1");
	}

	/** Publishes a supply/demand post of poster on the server, with the fields data_gongqiu sends. */
	static void seedPost(String poster, String title) {
		TestSupport.post(usercons.upLoadgongqiu, "usridselect", "2", "MB001", "", "MB002", poster, "MB003", "",
				"MB004", "1", "MB005", "石材", "MB006", "", "MB007", title, "MB008", "内容" + title, "MB009", "",
				"MB010", "MB010", "MB011", "", "MB012", "");
	}

	@SuppressWarnings("unchecked")
	static String row(ListView list, int position, String key) {
		// Each list item is the String map of one post, keyed by the server's field names such as
		// MB007.
		return ((HashMap<String, String>) list.getItemAtPosition(position)).get(key);
	}

	static TextView more(ListView list) {
		// The footer is always the last adapter position; inflating its view reads the "more"
		// label's current text.
		return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.more);
	}

	/** Waits until the list's first row (after the header) is the post titled title. */
	static void waitForFirst(final ListView list, final String title) throws Exception {
		// A count above 2 means the header, at least one row and the footer are present. Row 1 is
		// the first post.
		TestSupport.waitFor(() -> list.getCount() > 2 && title.equals(row(list, 1, "MB007")));
	}

	/** Pulls the list down far enough to refresh and waits until the refresh has ended. */
	static void pullDown(ListView list) throws Exception {
		// A single gesture: press near the top, drag 395 pixels down in two moves, then release.
		// That is far enough to trigger a refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		// The header row is the parent of its tips text view. Its height returns to 0 once the
		// refresh has finished.
		View header = (View) list.getAdapter().getView(0, null, list).findViewById(R.id.head_tipsTextView).getParent();
		TestSupport.waitFor(() -> header.getLayoutParams().height == 0);
	}

	@Test
	public void homeShowsNewestPostsCachesThemAndTapOpensThePost() throws Exception {
		seedPost(poster, "older " + poster);
		seedPost(poster, "newest " + poster);
		Files.write(new File(StubServer.filesRoot(), "indeximg.json").toPath(), "images/a.png&&&images/b.png".getBytes());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The radio button in MainActivity starts index1Activity, and the started Intent is
		// replayed to build the screen.
		main.findViewById(R.id.radio_button0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		index1Activity home = Robolectric.buildActivity(index1Activity.class, open).setup().get();
		ListView list = home.findViewById(R.id.lstv);

		waitForFirst(list, "newest " + poster);
		assertEquals("older " + poster, row(list, 2, "MB007"));
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.view_index)).getChildCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("newest " + poster, ((TextView) first.findViewById(R.id.text_mb007)).getText().toString());
		// The loaded list is also written to index.json under usercons.jsonpath.
		assertTrue(funicon.FileToText(usercons.jsonpath, "index.json").contains("newest " + poster));

		// Opening row 1 starts view_gongqiu with the row's map wrapped in a SerMap under
		// "gongqiudata".
		list.performItemClick(first, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(view_gongqiu.class.getName(), detail.getComponent().getClassName());
		HashMap<String, String> post = ((SerMap) detail.getSerializableExtra("gongqiudata")).getMap();
		assertEquals("newest " + poster, post.get("MB007"));
		assertEquals("内容newest " + poster, post.get("MB008"));
	}

	@Test
	public void secondStartShowsTheCacheAndPullDownRefreshReplacesIt() throws Exception {
		seedPost(poster, "cached " + poster);
		// The first start loads from the server and writes the cache. The second start then has
		// cached data to show.
		ListView first = Robolectric.buildActivity(index1Activity.class).setup().get().findViewById(R.id.lstv);
		waitForFirst(first, "cached " + poster);
		seedPost(poster, "fresh " + poster);

		ListView list = Robolectric.buildActivity(index1Activity.class).setup().get().findViewById(R.id.lstv);
		// This is checked without waiting. The cache is on screen at once, and the "fresh" post is
		// absent until a refresh.
		assertEquals("cached " + poster, row(list, 1, "MB007"));

		pullDown(list);
		waitForFirst(list, "fresh " + poster);
		// The refresh puts the new post on top and moves the cached one to row 2.
		assertEquals("cached " + poster, row(list, 2, "MB007"));
	}

	@Test
	public void loadMoreAppendsTheNextPagesUntilNoMoreCome() throws Exception {
		// Eleven posts, numbered 0 to 10, are one more than the page shown first.
		for (int i = 0; i <= 10; i++) {
			seedPost(poster, i + " " + poster);
		}
		final ListView list = Robolectric.buildActivity(index1Activity.class).setup().get().findViewById(R.id.lstv);
		waitForFirst(list, "10 " + poster);
		// 12 = header + 10 posts + footer. Post "0" is held back for the next page.
		assertEquals(12, list.getCount());
		assertEquals("加载更多", more(list).getText().toString());

		Set<String> numbers = new HashSet<String>();
		// seen walks the post rows from 1 to count − 2. Each row's MB003 must differ from every
		// earlier one, so no page repeats a row.
		for (int seen = 1; ; ) {
			for (; seen < list.getCount() - 1; seen++) {
				assertTrue("each page brings new posts", numbers.add(row(list, seen, "MB003")));
			}
			if (more(list).getText().toString().equals("没有更多了")) {
				break;
			}
			// Tapping the footer loads the next page. The wait ends once the label leaves its
			// loading text.
			list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
			TestSupport.waitFor(() -> !more(list).getText().toString().equals("正在加载..."));
			// Each pass must either add rows or reach the end text, so the loop cannot spin
			// forever on an unchanged list.
			assertTrue(list.getCount() > seen + 1 || more(list).getText().toString().equals("没有更多了"));
		}
		// After paging, the oldest post sits in the last row before the footer: 10 posts on page
		// 0, then post "0".
		assertEquals("0 " + poster, row(list, 11, "MB007"));

		// the cache keeps page 0, which the next start shows
		ListView again = Robolectric.buildActivity(index1Activity.class).setup().get().findViewById(R.id.lstv);
		assertEquals("10 " + poster, row(again, 1, "MB007"));
	}
}
