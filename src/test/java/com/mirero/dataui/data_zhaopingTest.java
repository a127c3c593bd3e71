/*
 * Drives the job-posting form (data_zhaoping) and its my-posts list through publish with a photo,
 * edit and delete, then a refused submit, reusing data_gongqiuTest's helpers. Unlike that class,
 * setUp only starts the server and media store, so each test logs in its own user. Checks go both
 * through the reloaded list and straight to the server.
 */
package com.mirero.dataui;

import static com.mirero.dataui.data_gongqiuTest.choose;
import static com.mirero.dataui.data_gongqiuTest.png;
import static com.mirero.dataui.data_gongqiuTest.returnTo;
import static com.mirero.dataui.data_gongqiuTest.submitRefused;
import static com.mirero.dataui.data_gongqiuTest.tapRow;
import static com.mirero.dataui.data_gongqiuTest.waitForThumbnails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class data_zhaopingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		Robolectric.buildContentProvider(TestSupport.Media.class).create("media");
	}

	@Test
	public void publishEditAndDeleteAPostingWithAPhoto() throws Exception {
		String phone = TestSupport.loginNewUser("pw123");
		index4Activity me = Robolectric.buildActivity(index4Activity.class).setup().get();
		me.findViewById(R.id.user_list_btn4).performClick();
		// The list comes from the intent the Me screen started, so the button's target is checked
		// too.
		edit_listzhaoping mine = Robolectric.buildActivity(edit_listzhaoping.class, shadowOf(me).getNextStartedActivity()).setup().get();
		mine.findViewById(R.id.newgongqiu_1).performClick();
		Intent request = shadowOf(mine).getNextStartedActivityForResult().intent;
		data_zhaoping form = Robolectric.buildActivity(data_zhaoping.class, request).setup().get();
		Intent camera = choose(form, R.id.btnCapture);
		// The camera returns no data, so the picture is written to the form's EXTRA_OUTPUT path
		// before RESULT_OK is delivered.
		png(new File(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getPath()));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		waitForThumbnails(form, 1);
		((EditText) form.findViewById(R.id.edit_mc006)).setText("招聘石材工人");
		((EditText) form.findViewById(R.id.edit_mc007)).setText("月薪面议");
		form.findViewById(R.id.postgongqiu).performClick();
		HashMap<String, String> row = returnTo(mine, request, form, 1).get(0);
		assertEquals("招聘石材工人", row.get("MC006"));
		// MC008 holds one relative image path, with no "&&&" split; MC003 is kept to check that
		// the edit updates the same row.
		String image = row.get("MC008"), number = row.get("MC003");
		assertTrue(new File(StubServer.filesRoot(), image).isFile());

		request = tapRow(mine, R.id.button2);
		form = Robolectric.buildActivity(data_zhaoping.class, request).setup().get();
		EditText title = (EditText) form.findViewById(R.id.edit_mc006);
		assertEquals("招聘石材工人", title.getText().toString());
		title.setText("招聘司机");
		form.findViewById(R.id.postgongqiu).performClick();
		row = returnTo(mine, request, form, 1).get(0);
		assertEquals("招聘司机", row.get("MC006"));
		assertEquals(number, row.get("MC003"));
		// Editing only the title sends the same image path back.
		assertEquals(image, row.get("MC008"));

		request = tapRow(mine, R.id.button3);
		form = Robolectric.buildActivity(data_zhaoping.class, request).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the main looper run the work the confirm posted before the result is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		returnTo(mine, request, form, 0);
		// An empty array from the server confirms the delete took effect.
		assertEquals("[]", TestSupport.post(usercons.myzhaoping, "MA002", phone));
	}

	@Test
	public void refusedPostingGivesTheButtonBackWithAMessage() throws Exception {
		TestSupport.loginNewUser("pw123");
		edit_listzhaoping mine = Robolectric.buildActivity(edit_listzhaoping.class).setup().get();
		mine.findViewById(R.id.newgongqiu_1).performClick();
		data_zhaoping form = Robolectric.buildActivity(data_zhaoping.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.edit_mc006)).setText("招聘");
		((EditText) form.findViewById(R.id.edit_mc007)).setText("内容");
		// submitRefused points upLoadzhaoping at refused.php, so the job form's failure toast is
		// checked.
		submitRefused(form);
		assertEquals("发布招聘信息失败", ShadowToast.getTextOfLatestToast());
	}
}
