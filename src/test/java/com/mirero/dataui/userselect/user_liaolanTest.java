/*
 * Robolectric test of user_liaolan, the viewing history. One user publishes two posts. A second
 * user opens the older post and then the newer one from index2Activity's list, and each view must
 * be recorded on the server before the next. The history screen must then list both, newest viewed
 * first, under MF-prefixed keys. Tapping a row must start view_liaolan with the post's MB-keyed
 * map.
 */
package com.mirero.dataui.userselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.index2Activity;
import com.mirero.dataui.index4Activity;
import com.mirero.dataui.view_gongqiu;
import com.mirero.dataui.view_liaolan;
import com.mirero.shidiaoxianhuo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class user_liaolanTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void viewedPostsAreListedNewestFirstAndOpen() throws Exception {
		String poster = TestSupport.registerUser("pw1");
		for (String title : new String[] { "旧帖 " + poster, "新帖 " + poster }) {
			// Only the fields these checks need are sent, with MB002 naming the poster.
			TestSupport.post(usercons.upLoadgongqiu, "usridselect", "2", "MB002", poster, "MB003", "", "MB004", "1",
					"MB005", "0", "MB007", title, "MB008", "内容", "MB010", "MB010", "MB011", "0");
		}
		// Views are recorded for this second user, not for the poster.
		String me = TestSupport.loginNewUser("pw2");
		index2Activity posts = Robolectric.buildActivity(index2Activity.class).setup().get();
		ListView all = (ListView) posts.findViewById(R.id.listgongqiu);
		// Above 3 means the header, both posts and the footer.
		TestSupport.waitFor(() -> all.getCount() > 3);
		open(posts, all, 2, me, 1); // the older post first, then the newer one
		open(posts, all, 1, me, 2);

		index4Activity mine = Robolectric.buildActivity(index4Activity.class).setup().get();
		mine.findViewById(R.id.user_list_btn5).performClick();
		user_liaolan history = Robolectric.buildActivity(user_liaolan.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listgongqiu);
		// Exactly 4: header, the two viewed posts and the footer.
		TestSupport.waitFor(() -> list.getCount() == 4);
		assertEquals("新帖 " + poster, ((Map<?, ?>) list.getItemAtPosition(1)).get("MF007"));
		assertEquals("旧帖 " + poster, ((Map<?, ?>) list.getItemAtPosition(2)).get("MF007"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(view_liaolan.class.getName(), detail.getComponent().getClassName());
		HashMap<String, String> post = detail.getSerializableExtra("gongqiudata", SerMap.class).getMap();
		assertEquals("新帖 " + poster, post.get("MB007"));
		assertEquals(poster, post.get("MB002"));
	}

	/** Taps a row of the public list, opens the post and waits until the server has the view. */
	private static void open(Activity posts, ListView all, int position, String me, int views) throws Exception {
		all.performItemClick(all.getAdapter().getView(position, null, all), position, 0);
		Intent intent = shadowOf(posts).getNextStartedActivity();
		Robolectric.buildActivity(view_gongqiu.class, intent).setup();
		// Polls mylisthis for this user until it returns views entries. This keeps the two views
		// in order on the server.
		TestSupport.waitFor(() -> new JSONArray(TestSupport.post(usercons.mylisthis, "usridselect", "1", "MF002", me)).length() == views);
	}
}
