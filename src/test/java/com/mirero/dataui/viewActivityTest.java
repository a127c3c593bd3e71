/*
 * Checks the picture viewer viewActivity. A 40x30 PNG is uploaded and its URL passed as the imgurl
 * extra. The BrowseView must show that picture, and a one-finger drag must then move it.
 */
package com.mirero.dataui;

import static com.mirero.dataui.view_gongqiuTest.shows;
import static com.mirero.dataui.view_gongqiuTest.uploadPng;
import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mirero.TestSupport;
import com.mirero.dataui.files.BrowseView;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class viewActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void showsThePictureAndDraggingMovesIt() throws Exception {
		String url = usercons.serverurlpath + uploadPng(40, 30);
		viewActivity viewer = Robolectric.buildActivity(viewActivity.class,
				new Intent().putExtra("imgurl", url)).setup().get();
		final BrowseView picture = viewer.findViewById(R.id.scrimage);
		// Waiting for width 40 tells the loaded picture apart from the placeholder.
		TestSupport.waitFor(() -> shows(picture, 40));

		// All three events share the down time t. The drag goes from (10,10) to (60,90), so the
		// matrix translation must read 60-10 = 50 and 90-10 = 80, within 0.01.
		long t = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 90, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 90, 0));
		float[] values = new float[9];
		picture.getImageMatrix().getValues(values);
		assertArrayEquals(new float[] { 50, 80 }, new float[] { values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] }, 0.01f);
	}
}
