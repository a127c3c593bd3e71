package com.mirero.dataui;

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
		main.findViewById(R.id.radio_button1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ListView list = Robolectric.buildActivity(index2Activity.class, open).setup().get().findViewById(R.id.listgongqiu);
		waitForFirst(list, "supply " + poster);
		assertTrue(funicon.FileToText(usercons.jsonpath, "scrmb.json").contains("supply " + poster));

		seedPost(poster, "later " + poster);
		index2Activity again = Robolectric.buildActivity(index2Activity.class).setup().get();
		list = again.findViewById(R.id.listgongqiu);
		assertEquals("supply " + poster, row(list, 1, "MB007"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(view_gongqiu.class.getName(), detail.getComponent().getClassName());
		assertEquals(poster, ((SerMap) detail.getSerializableExtra("gongqiudata")).getMap().get("MA002"));
	}
}
