/*
 * Checks the detail screen view_zhaoping with a row from record("MC", 8). Each MC and MA field
 * must appear in its labelled view. An empty MC008 must leave the slide show with placeholder
 * images only.
 */
package com.mirero.dataui;

import static com.mirero.dataui.view_gongqiuTest.detail;
import static com.mirero.dataui.view_gongqiuTest.record;
import static com.mirero.dataui.view_gongqiuTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.SlideShowView;
import com.mirero.shidiaoxianhuo.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class view_zhaopingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void postingFillsItsFieldsAndShowsPlaceholdersWithoutPictures() throws Exception {
		TestSupport.loginNewUser("pw7");
		HashMap<String, String> job = record("MC", 8);
		job.put("MC001", "2024-01-02 03:04:05");
		// An empty picture field must still give four slides, each built from the no_image
		// drawable.
		job.put("MC008", "");
		view_zhaoping view = Robolectric.buildActivity(view_zhaoping.class, detail(view_zhaoping.class, "zhaopingdata", job))
				.setup().get();

		// Only the first ten characters of MC001, the date, are shown.
		assertEquals("2024-01-02", text(view, "zhao_mc", 1));
		for (int i = 2; i <= 8; i++) {
			// MC007 is shown indented by five spaces; the other fields match the row as they are.
			assertEquals(i == 7 ? "     mc007" : job.get(String.format("MC%03d", i)), text(view, "zhao_mc", i));
		}
		for (int i = 1; i <= 11; i++) {
			assertEquals(String.format("ma%03d", i), text(view, "zhao_ma", i));
		}
		SlideShowView slides = view.findViewById(R.id.zhaoping_view);
		assertEquals(4, slides.getChildCount());
		for (int i = 0; i < 4; i++) {
			ImageView image = (ImageView) slides.getChildAt(i);
			assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}
}
