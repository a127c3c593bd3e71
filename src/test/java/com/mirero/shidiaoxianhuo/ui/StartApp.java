/*
 * Runs the main screen once for inspection, with no assertions. start boots the server, builds
 * MainActivity, prints the visible view tree through print, and renders the decor view into a PNG
 * file. GraphicsMode NATIVE makes Robolectric draw real pixels into the bitmap.
 */
package com.mirero.shidiaoxianhuo.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the stub server, launches MainActivity under Robolectric, prints
 * the text of every view on the screen and writes target/main-screen.png. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		System.out.println("stub server: " + usercons.serverurlpath);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// The tree is printed before the fixed layout below; it shows the views and visibility as
		// they stand after setup.
		print(root, "");
		// The decor view is measured and laid out at exactly 480 by 800, the bitmap's size, so the
		// drawing fills the whole image.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first, adding two spaces of indent per level. A view that is not
	 * VISIBLE is skipped along with all its children. A TextView with empty text and a hint prints
	 * the hint in brackets after the colon.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
