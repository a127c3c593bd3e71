/*
 * Robolectric tests of index3Activity's recruitment list, built like index2ActivityTest but with
 * MC-keyed postings from seedPosting. The first test follows a posting from MainActivity's third
 * radio button into the list, the scrmc.json cache and view_zhaoping. The second checks that page
 * 0 stays cached after loading more, and that a refresh against an unreachable URL leaves the 12
 * items in place.
 */
package com.mirero.dataui;

import static com.mirero.dataui.index1ActivityTest.pullDown;
import static com.mirero.dataui.index1ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
public class index3ActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Publishes a recruitment posting of poster on the server, with the fields data_zhaoping sends. */
	static void seedPosting(String poster, String title) {
		// The key and value arguments alternate, as with seedPost. MC002 names the poster and
		// MC006 holds the title used to find rows.
		TestSupport.post(usercons.upLoadzhaoping, "usridselect", "2", "MC001", "", "MC002", poster, "MC003", "",
				"MC004", "1", "MC005", "0", "MC006", title, "MC007", "about the job", "MC008", "MC008",
				"MC009", "", "MC010", "", "MC011", "", "MC012", "");
	}

	@Test
	public void listShowsPostingsCachesScrmcAndTapOpensThePosting() throws Exception {
		String poster = TestSupport.registerUser("pw3");
		seedPosting(poster, "job " + poster);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button2).performClick();
		index3Activity jobs = Robolectric.buildActivity(index3Activity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final ListView list = jobs.findViewById(R.id.listzhaoping);
		// Waiting for more than two items means the header, at least one posting and the footer
		// are present.
		TestSupport.waitFor(() -> list.getCount() > 2);

		View first = list.getAdapter().getView(1, null, list);
		assertEquals("job " + poster, ((TextView) first.findViewById(R.id.text_mc006)).getText().toString());
		assertEquals(poster, ((TextView) first.findViewById(R.id.text_ma002)).getText().toString());
		// MC001 is seeded empty, so only the length of the value the row shows is checked: 10
		// characters.
		assertEquals(10, ((TextView) first.findViewById(R.id.text_mc001)).getText().length());
		assertTrue(funicon.FileToText(usercons.jsonpath, "scrmc.json").contains("job " + poster));

		list.performItemClick(first, 1, 1);
		Intent detail = shadowOf(jobs).getNextStartedActivity();
		assertEquals(view_zhaoping.class.getName(), detail.getComponent().getClassName());
		assertEquals("about the job", ((SerMap) detail.getSerializableExtra("zhaopingdata")).getMap().get("MC007"));
	}

	@Test
	public void theCacheKeepsPageZeroAfterLoadMoreAndAFailedRefreshKeepsTheRows() throws Exception {
		String poster = TestSupport.registerUser("pw3");
		for (int i = 0; i <= 10; i++) {
			seedPosting(poster, i + " " + poster);
		}
		ListView first = Robolectric.buildActivity(index3Activity.class).setup().get().findViewById(R.id.listzhaoping);
		// The test waits for exactly 12 items (header + 10 postings + footer) before tapping
		// position 11, which must be the footer.
		TestSupport.waitFor(() -> first.getCount() == 12);
		first.getAdapter().getView(11, null, first).performClick();
		TestSupport.waitFor(() -> first.getCount() > 12);
		// The appended page starts at row 11 with posting "0", the oldest of the eleven.
		assertEquals("0 " + poster, row(first, 11, "MC006"));

		ListView list = Robolectric.buildActivity(index3Activity.class).setup().get().findViewById(R.id.listzhaoping);
		assertEquals("10 " + poster, row(list, 1, "MC006"));
		String url = usercons.updatazhaoping;
		// The same static field is swapped for a dead port and put back in finally.
		usercons.updatazhaoping = "http://127.0.0.1:1/"; // nothing listens there
		try {
			pullDown(list);
		} finally {
			usercons.updatazhaoping = url;
		}
		// The failed refresh leaves the cached rows in place.
		assertEquals(12, list.getCount());
	}
}
