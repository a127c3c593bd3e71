/*
 * Tests the detail screen view_gongqiu and holds helpers that other screen tests import:
 * uploadPng, shows, record, detail and text. A test builds a row with record, wraps it in an
 * Intent with detail, starts the screen, and compares each labelled view, read through text, with
 * the row. One test checks that a logged-in viewer's visit appears in the mylisthis history. The
 * other checks that a logged-out viewer is sent to LoginActivity and that no visit is recorded.
 */
package com.mirero.dataui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.SlideShowView;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.LoginActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class view_gongqiuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Uploads a w x h PNG as HttpMultipartPost does; returns the stored path (images/...). */
	public static String uploadPng(int w, int h) throws Exception {
		// The image is a blank RGB picture of the requested size; shows later identifies it by
		// that width.
		File png = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		// An empty parameter map goes with the file. trim strips whitespace around the server's
		// reply so the path can be appended to serverurlpath.
		return funicon.submit_Data(usercons.upLoadImg, new HashMap<String, String>(), png.getPath()).trim();
	}

	/** Whether the view shows a loaded picture of width w (the placeholder no_image is 64 wide). */
	public static boolean shows(ImageView view, int w) {
		Drawable d = view.getDrawable();
		// A null drawable or any other drawable type gives false, so callers can poll this until
		// the picture has loaded.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == w;
	}

	/** A row with every key prefix001..prefix0nn set to its lower-case key, as the lists pass it. */
	static HashMap<String, String> record(String prefix, int n) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 1; i <= n; i++) {
			map.put(String.format("%s%03d", prefix, i), String.format("%s%03d", prefix.toLowerCase(), i));
		}
		// The eleven MA fields are always added as well; for example, record("MB", 12) holds 23
		// entries, with MB007 mapped to mb007 and MA001 to ma001.
		for (int i = 1; i <= 11; i++) {
			map.put(String.format("MA%03d", i), String.format("ma%03d", i));
		}
		return map;
	}

	/**
	 * The row travels inside a SerMap under the given extra key. The component is named by package
	 * and class name so Robolectric can build the screen from the Intent.
	 */
	static Intent detail(Class<?> screen, String extra, HashMap<String, String> map) {
		SerMap ser = new SerMap();
		ser.setMap(map);
		return new Intent().setClassName("com.mirero.shidiaoxianhuo", screen.getName()).putExtra(extra, ser);
	}

	/** The text of the screen's view named prefix + nnn (gong_mb007). */
	static String text(Activity screen, String prefix, int i) throws Exception {
		// getField throws if R.id has no such name, which fails the test instead of reading some
		// other view.
		int id = R.id.class.getField(String.format("%s%03d", prefix, i)).getInt(null);
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailFillsEveryFieldShowsOneImagePerPathAndRecordsTheView() throws Exception {
		String viewer = TestSupport.loginNewUser("pw5");
		HashMap<String, String> post = record("MB", 12);
		// MB001 holds a date and time; the screen must show only its first ten characters, the
		// date.
		post.put("MB001", "2024-05-06 07:08:09");
		post.put("MB007", "viewed by " + viewer);
		// Two upload paths joined by &&& must give exactly two slide-show children.
		post.put("MB010", uploadPng(5, 3) + "&&&" + uploadPng(5, 3));
		view_gongqiu view = Robolectric.buildActivity(view_gongqiu.class, detail(view_gongqiu.class, "gongqiudata", post))
				.setup().get();

		assertEquals("2024-05-06", text(view, "gong_mb", 1));
		for (int i = 2; i <= 12; i++) {
			// MB008 is shown indented by five spaces; every other field must match the row
			// unchanged.
			assertEquals(i == 8 ? "     mb008" : post.get(String.format("MB%03d", i)), text(view, "gong_mb", i));
		}
		for (int i = 1; i <= 11; i++) {
			assertEquals(String.format("ma%03d", i), text(view, "gong_ma", i));
		}
		final SlideShowView slides = view.findViewById(R.id.gongqi_view);
		assertEquals(2, slides.getChildCount());
		TestSupport.waitFor(() -> shows((ImageView) slides.getChildAt(0), 5) && shows((ImageView) slides.getChildAt(1), 5));
		// The history for this viewer is polled until the reply lists the row's MB007 text as
		// mf007.
		TestSupport.waitFor(() -> TestSupport.post(usercons.mylisthis, "usridselect", "1", "MF002", viewer)
				.contains("\"mf007\":\"viewed by " + viewer + "\""));
	}

	@Test
	public void loggedOutUserIsSentToLoginAndRecordsNoView() throws Exception {
		HashMap<String, String> post = record("MB", 12);
		post.put("MB007", "seen logged out " + TestSupport.newPhone());
		view_gongqiu view = Robolectric.buildActivity(view_gongqiu.class, detail(view_gongqiu.class, "gongqiudata", post))
				.setup().get();
		// Without a login, the screen must finish at creation and start LoginActivity.
		assertTrue(view.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		// The half-second pause gives any visit record time to reach the server before the history
		// is searched for the MB007 text.
		Thread.sleep(500);
		assertFalse(TestSupport.post(usercons.mylisthis, "usridselect", "1", "MF002", "").contains(post.get("MB007")));
	}
}
