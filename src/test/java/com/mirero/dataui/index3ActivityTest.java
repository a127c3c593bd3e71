package com.mirero.dataui;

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

	@Test
	public void listShowsPostingsCachesScrmcAndTapOpensThePosting() throws Exception {
		String poster = TestSupport.registerUser("pw3");
		TestSupport.post(usercons.upLoadzhaoping, "usridselect", "2", "MC001", "", "MC002", poster, "MC003", "",
				"MC004", "1", "MC005", "0", "MC006", "job " + poster, "MC007", "about the job", "MC008", "MC008",
				"MC009", "", "MC010", "", "MC011", "", "MC012", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button2).performClick();
		index3Activity jobs = Robolectric.buildActivity(index3Activity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final ListView list = jobs.findViewById(R.id.listzhaoping);
		TestSupport.waitFor(() -> list.getCount() > 2);

		View first = list.getAdapter().getView(1, null, list);
		assertEquals("job " + poster, ((TextView) first.findViewById(R.id.text_mc006)).getText().toString());
		assertEquals(poster, ((TextView) first.findViewById(R.id.text_ma002)).getText().toString());
		assertEquals(10, ((TextView) first.findViewById(R.id.text_mc001)).getText().length());
		assertTrue(funicon.FileToText(usercons.jsonpath, "scrmc.json").contains("job " + poster));

		list.performItemClick(first, 1, 1);
		Intent detail = shadowOf(jobs).getNextStartedActivity();
		assertEquals(view_zhaoping.class.getName(), detail.getComponent().getClassName());
		assertEquals("about the job", ((SerMap) detail.getSerializableExtra("zhaopingdata")).getMap().get("MC007"));
	}
}
