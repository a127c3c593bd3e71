/*
 * Robolectric test of soActivity's search, started from MainActivity's search field and button.
 * Eleven posts contain a word unique to this test and one post does not. The test checks the
 * search term in the header, a first page of 10 matches, and a second page holding the single
 * remaining match followed by the end text.
 */
package com.mirero.dataui;

import static com.mirero.dataui.index1ActivityTest.more;
import static com.mirero.dataui.index1ActivityTest.row;
import static com.mirero.dataui.index1ActivityTest.seedPost;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class soActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void searchListsOnlyMatchingPostsPageByPage() throws Exception {
		String poster = TestSupport.registerUser("pw4");
		// The word carries the poster's phone, so only this test's posts can match.
		String word = "石" + poster;
		for (int i = 0; i <= 10; i++) {
			seedPost(poster, i + word);
		}
		// This post lacks the word and must never appear in the results.
		seedPost(poster, "other");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.so_gong_text1)).setText(word);
		main.findViewById(R.id.so_gong_btn1).performClick();
		soActivity so = Robolectric.buildActivity(soActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = so.findViewById(R.id.so_gong_list);
		TestSupport.waitFor(() -> list.getCount() > 2);
		assertEquals("搜索：" + word, ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.head_lastUpdatedTextView)).getText().toString());
		// 12 = header + 10 matches + footer, even though 11 posts match.
		assertEquals(12, list.getCount());
		assertEquals("10" + word, row(list, 1, "MB007"));
		assertEquals("加载更多", more(list).getText().toString());

		// Position 11 is the footer of the full first page.
		list.getAdapter().getView(11, null, list).performClick();
		// 13 = one more matching row, which is also the last one.
		TestSupport.waitFor(() -> list.getCount() == 13);
		assertEquals("0" + word, row(list, 11, "MB007"));
		assertEquals("没有更多了", more(list).getText().toString());
	}
}
