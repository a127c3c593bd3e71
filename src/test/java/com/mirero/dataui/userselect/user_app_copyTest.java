/*
 * Robolectric test of user_app_copy. It reads the stub server's about.json, opens the screen and
 * checks that eight text views show the first record's fields.
 */
package com.mirero.dataui.userselect;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.funicon;
import com.mirero.shidiaoxianhuo.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class user_app_copyTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void showsTheServersAboutRecord() throws Exception {
		// The path is relative to the test's working directory. The expected values come from the
		// same file the stub server serves, so they stay in step with it.
		final JSONObject about = new JSONArray(funicon.FileToText("stubs/server", "about.json")).getJSONObject(0);
		final user_app_copy screen = Robolectric.buildActivity(user_app_copy.class).setup().get();
		int[] views = { R.id.text_com1, R.id.text_com2, R.id.text_com3, R.id.text_com4, R.id.text_com5,
				R.id.text_com6, R.id.text_com7, R.id.text_com8 };
		// keys pairs with views by index. They are not in view order: text_com7 shows md011 and
		// text_com8 shows md010.
		String[] keys = { "md001", "md003", "md005", "md006", "md007", "md009", "md011", "md010" };
		// The record arrives asynchronously. The wait on its first field comes before the checks
		// on the other fields.
		TestSupport.waitFor(() -> about.getString("md001").equals(screen.text_md001.getText().toString()));
		for (int i = 0; i < views.length; i++) {
			assertEquals(about.getString(keys[i]), ((TextView) screen.findViewById(views[i])).getText().toString());
		}
	}
}
