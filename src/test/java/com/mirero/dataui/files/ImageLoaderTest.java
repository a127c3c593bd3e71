/*
 * Checks that ImageLoader keeps the no_image placeholder for a URL the stub server cannot serve
 * while another load still succeeds. Both loads run at once and the test waits on the successful
 * one.
 */
package com.mirero.dataui.files;

import static com.mirero.dataui.view_gongqiuTest.shows;
import static com.mirero.dataui.view_gongqiuTest.uploadPng;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.mirero.TestSupport;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Test
	public void aFailedLoadKeepsThePlaceholder() throws Exception {
		TestSupport.startServer();
		// The picture comes from view_gongqiuTest.uploadPng, and the test waits on it with that
		// class's shows.
		String found = usercons.serverurlpath + uploadPng(6, 4);
		final ImageView missingView = new ImageView(RuntimeEnvironment.getApplication());
		final ImageView foundView = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader loader = new ImageLoader(null);

		// nanoTime makes the name new, so no cached file from an earlier test can answer it.
		loader.DisplayImage(usercons.serverurlpath + "images/none" + System.nanoTime() + ".png", missingView);
		loader.DisplayImage(found, foundView);
		// the missing picture's 404 comes back before the found one is read, stored and decoded
		TestSupport.waitFor(() -> shows(foundView, 6));
		// The resource id proves the view still holds the placeholder and was never given a
		// bitmap.
		assertEquals(R.drawable.no_image, shadowOf(missingView.getDrawable()).getCreatedFromResId());
	}
}
