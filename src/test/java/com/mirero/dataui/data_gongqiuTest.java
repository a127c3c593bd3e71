/*
 * Drives the supply-and-demand post screens end to end under Robolectric against the stub server.
 * A fresh user is logged in through LoginActivity before every test. Each test then works the "my
 * posts" list, the data_gongqiu form and its photo popup as a user would, and checks the result
 * both in the reloaded list and straight on the server. The static helpers (choose, png, returnTo,
 * rows, tapRow, submitRefused) are shared with data_zhaopingTest. They rely on the list layout of
 * one header row at position 0 and one footer row after the data.
 */
package com.mirero.dataui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class data_gongqiuTest {
	private String phone;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		phone = TestSupport.loginNewUser("pw123");
		// Registers the fake media store under the "media" authority so camera output and gallery
		// content: Uris resolve during the test.
		Robolectric.buildContentProvider(TestSupport.Media.class).create("media");
	}

	@Test
	public void publishWithTwoPhotosShowsInMyPostsAndTheList() throws Exception {
		index4Activity me = Robolectric.buildActivity(index4Activity.class).setup().get();
		me.findViewById(R.id.user_list_btn3).performClick();
		// The list is built from the intent the Me screen actually started, so the test also
		// checks that the button opens this screen.
		edit_listgongqiu mine = Robolectric.buildActivity(edit_listgongqiu.class, shadowOf(me).getNextStartedActivity()).setup().get();
		mine.findViewById(R.id.newgongqiu_1).performClick();
		Intent request = shadowOf(mine).getNextStartedActivityForResult().intent;
		data_gongqiu form = Robolectric.buildActivity(data_gongqiu.class, request).setup().get();

		Intent camera = choose(form, R.id.btnCapture);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data; the form reads the file it named in EXTRA_OUTPUT, so
		// the picture must be written there before the result is delivered.
		File shot = png(new File(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getPath()));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		waitForThumbnails(form, 1);
		Intent gallery = choose(form, R.id.btnPhoto);
		File picked = png(new File(usercons.imgpath, "picked" + phone + ".png"));
		// A file: Uri goes straight to its path, unlike the content: Uri case tested below.
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitForThumbnails(form, 2);

		((EditText) form.findViewById(R.id.rpw)).setText("出售石材 " + phone);
		((EditText) form.findViewById(R.id.edit_mb008)).setText("大理石板材");
		form.findViewById(R.id.postgongqiu).performClick();
		TestSupport.waitFor(form::isFinishing);

		// MB010 holds the uploaded paths joined by "&&&" in the order the photos were added
		// (camera first, gallery second), each relative to the stub server's files root.
		HashMap<String, String> row = returnTo(mine, request, form, 1).get(0);
		assertEquals("出售石材 " + phone, row.get("MB007"));
		String[] paths = row.get("MB010").split("&&&");
		assertEquals(2, paths.length);
		assertEquals(shot.length(), new File(StubServer.filesRoot(), paths[0]).length());
		assertEquals(picked.length(), new File(StubServer.filesRoot(), paths[1]).length());

		ListView all = (ListView) Robolectric.buildActivity(index2Activity.class).setup().get().findViewById(R.id.listgongqiu);
		// A count above 2 means at least one data row besides header and footer; the new post is
		// expected first, at position 1.
		TestSupport.waitFor(() -> all.getCount() > 2);
		assertEquals("出售石材 " + phone, ((HashMap<?, ?>) all.getItemAtPosition(1)).get("MB007"));
	}

	@Test
	public void emptyTitleOrCancelledPhotoSendsNothing() throws Exception {
		data_gongqiu form = newForm();
		Intent camera = choose(form, R.id.btnCapture);
		Dialog popup = ShadowDialog.getLatestDialog();
		shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// The photo popup is still the latest dialog, so no new dialog (such as an upload's) was
		// opened for the cancelled capture.
		assertEquals("no upload started", popup, ShadowDialog.getLatestDialog());

		((EditText) form.findViewById(R.id.edit_mb008)).setText("内容");
		form.findViewById(R.id.postgongqiu).performClick();
		assertEquals("标题和内容必需输入", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// An empty array from the server proves the refused submit sent nothing.
		assertEquals("[]", TestSupport.post(usercons.myagongqiu, "MA002", phone));
	}

	@Test
	public void refusedPublishGivesTheButtonBackWithAMessage() throws Exception {
		data_gongqiu form = newForm();
		((EditText) form.findViewById(R.id.rpw)).setText("标题");
		((EditText) form.findViewById(R.id.edit_mb008)).setText("内容");
		submitRefused(form);
		assertEquals("发布供求信息失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryContentUriIsResolvedToItsFile() throws Exception {
		data_gongqiu form = newForm();
		Intent gallery = choose(form, R.id.btnPhoto);
		// Set before the result is delivered, because the form resolves the content: Uri through
		// Media.query, which answers with this one path.
		TestSupport.Media.path = png(new File(usercons.imgpath, "media" + phone + ".png")).getPath();
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitForThumbnails(form, 1);
		((ViewGroup) thumbnails(form).getChildAt(0)).getChildAt(0).performClick();
		String url = shadowOf(form).getNextStartedActivity().getStringExtra("imgurl");
		// The viewer gets a full URL; stripping serverurlpath leaves the path under the stub
		// server's files root, whose file must match the picked one in size.
		File uploaded = new File(StubServer.filesRoot(), url.substring(usercons.serverurlpath.length()));
		assertEquals(new File(TestSupport.Media.path).length(), uploaded.length());
	}

	@Test
	public void editThenDeleteFromMyPosts() throws Exception {
		seed("旧标题", "images/a.png&&&images/b.png");
		edit_listgongqiu mine = Robolectric.buildActivity(edit_listgongqiu.class).setup().get();
		// MB003 is kept so the edit can be checked to update this row rather than add a new one.
		String number = rows(mine, 1).get(0).get("MB003");

		Intent request = tapRow(mine, R.id.button2);
		data_gongqiu form = Robolectric.buildActivity(data_gongqiu.class, request).setup().get();
		EditText title = (EditText) form.findViewById(R.id.rpw);
		assertEquals("旧标题", title.getText().toString());
		// Both seeded paths become thumbnails even though neither file exists on the server.
		assertEquals(2, thumbnails(form).getChildCount());
		title.setText("新标题");
		form.findViewById(R.id.postgongqiu).performClick();
		HashMap<String, String> row = returnTo(mine, request, form, 1).get(0);
		assertEquals("新标题", row.get("MB007"));
		assertEquals(number, row.get("MB003"));
		// Saving without touching the photos sends the seeded path list back unchanged.
		assertEquals("images/a.png&&&images/b.png", row.get("MB010"));

		request = tapRow(mine, R.id.button3);
		form = Robolectric.buildActivity(data_gongqiu.class, request).setup().get();
		// Opening the form for delete shows a confirm dialog at once; its positive button sends
		// the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(form::isFinishing);
		returnTo(mine, request, form, 0);
		assertEquals("[]", TestSupport.post(usercons.myagongqiu, "MA002", phone));
	}

	@Test
	public void thumbnailOpensTheViewerAndItsDeleteButtonDropsIt() throws Exception {
		// Only the first file is put on the server, so one thumbnail can load a real picture while
		// the other stays missing.
		String first = "images/v" + phone + "a.png", second = "images/v" + phone + "b.png";
		png(new File(StubServer.filesRoot(), first));
		seed("看图", first + "&&&" + second);
		edit_listgongqiu mine = Robolectric.buildActivity(edit_listgongqiu.class).setup().get();
		rows(mine, 1);
		Intent request = tapRow(mine, R.id.button2);
		data_gongqiu form = Robolectric.buildActivity(data_gongqiu.class, request).setup().get();
		// Each thumbnail is a group whose child 0 is the picture and child 1 its delete button.
		ViewGroup thumb = (ViewGroup) thumbnails(form).getChildAt(0);
		waitForPicture((ImageView) thumb.getChildAt(0));

		thumb.getChildAt(0).performClick();
		Intent viewer = shadowOf(form).getNextStartedActivity();
		assertEquals(usercons.serverurlpath + first, viewer.getStringExtra("imgurl"));
		viewActivity full = Robolectric.buildActivity(viewActivity.class, viewer).setup().get();
		waitForPicture((ImageView) full.findViewById(R.id.scrimage));

		thumb.getChildAt(1).performClick();
		assertEquals(1, thumbnails(form).getChildCount());
		form.findViewById(R.id.postgongqiu).performClick();
		// Deleting the first thumbnail leaves only the second path in MB010.
		assertEquals(second, returnTo(mine, request, form, 1).get(0).get("MB010"));
	}

	@Test
	public void aReloadAfterTheFormStartsAgainAtPageZero() throws Exception {
		// Eleven posts of each kind, one more than the first page shows, so a second page exists.
		for (int i = 0; i <= 10; i++) {
			seed("标题" + i, "MB010");
			index3ActivityTest.seedPosting(phone, "招聘" + i);
		}
		assertEquals("标题10", reloadAfterTwoPages(edit_listgongqiu.class).get("MB007"));
		assertEquals("招聘10", reloadAfterTwoPages(edit_listzhaoping.class).get("MC006"));
	}

	/** Loads both pages of a my-posts list, then hands it the form's reload result; returns its first row. */
	private static HashMap<String, String> reloadAfterTwoPages(Class<? extends Activity> type) throws Exception {
		Activity mine = Robolectric.buildActivity(type).setup().get();
		rows(mine, 10);
		// Position 11 is the footer after the header and ten rows; tapping it loads the next page,
		// giving 11 rows.
		listOf(mine).getAdapter().getView(11, null, listOf(mine)).performClick();
		rows(mine, 11);
		mine.findViewById(R.id.newgongqiu_1).performClick();
		Intent request = shadowOf(mine).getNextStartedActivityForResult().intent;
		// No form is built; the result that a finished form returns is handed back directly, and
		// the list must reload from page zero, back to 10 rows with the newest post first.
		shadowOf(mine).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("myname", "1"));
		return rows(mine, 10).get(0);
	}

	private data_gongqiu newForm() {
		edit_listgongqiu mine = Robolectric.buildActivity(edit_listgongqiu.class).setup().get();
		mine.findViewById(R.id.newgongqiu_1).performClick();
		return Robolectric.buildActivity(data_gongqiu.class, shadowOf(mine).getNextStartedActivity()).setup().get();
	}

	private void seed(String title, String images) {
		// Posts straight to upLoadgongqiu with usridselect 2 and an empty MB003, bypassing the
		// form.
		TestSupport.post(usercons.upLoadgongqiu, "usridselect", "2", "MB002", phone, "MB003", "", "MB004", "1",
				"MB005", "0", "MB007", title, "MB008", "内容", "MB010", images, "MB011", "0");
	}

	/** Taps submit while the server refuses; the reply comes after the click returns and frees the button. */
	static void submitRefused(Activity form) throws Exception {
		View submit = form.findViewById(R.id.postgongqiu);
		String[] urls = { usercons.upLoadgongqiu, usercons.upLoadzhaoping };
		// Both upload URLs are pointed at refused.php so this helper serves either form, and are
		// restored in finally even when an assertion fails.
		usercons.upLoadgongqiu = usercons.upLoadzhaoping = usercons.serverurlpath + "refused.php";
		try {
			submit.performClick();
			// The button must be disabled synchronously by the click, before the reply arrives.
			assertFalse(submit.isEnabled());
			TestSupport.waitFor(submit::isEnabled);
		} finally {
			usercons.upLoadgongqiu = urls[0];
			usercons.upLoadzhaoping = urls[1];
		}
		assertFalse(form.isFinishing());
	}

	/** Opens the photo popup and presses one of its buttons; returns the intent it started. */
	static Intent choose(Activity form, int button) {
		form.findViewById(R.id.newimage).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(form).getNextStartedActivityForResult().intent;
	}

	static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 3 by 2 RGB image is enough to be a decodable picture; parent folders are created
		// first.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	static ViewGroup thumbnails(Activity form) {
		return (ViewGroup) form.findViewById(R.id.addimages);
	}

	static void waitForThumbnails(Activity form, int count) throws Exception {
		TestSupport.waitFor(() -> thumbnails(form).getChildCount() == count);
	}

	/** Waits until the view shows a picture decoded from a file (ImageLoader's), not the placeholder. */
	static void waitForPicture(ImageView view) throws Exception {
		// getCreatedFromPath is set only for a bitmap decoded from a file, so the no_image
		// resource placeholder never satisfies this.
		TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null
				&& shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath() != null);
	}

	/** Hands the form's result back to the list and waits for the reloaded rows. */
	static List<HashMap<String, String>> returnTo(Activity list, Intent request, Activity form, int count) throws Exception {
		TestSupport.waitFor(form::isFinishing);
		ShadowActivity done = shadowOf(form);
		assertEquals(Activity.RESULT_OK, done.getResultCode());
		ListView lstv = listOf(list);
		// Snapshot of the first row before the result, because the old rows may already have the
		// expected count; waiting for a different object at position 1 proves a reload happened.
		Object before = lstv.getCount() > 2 ? lstv.getItemAtPosition(1) : null;
		shadowOf(list).receiveResult(request, done.getResultCode(), done.getResultIntent());
		// With count 0 there is no row to compare, so rows() alone does the waiting.
		TestSupport.waitFor(() -> count == 0 || lstv.getItemAtPosition(1) != before);
		return rows(list, count);
	}

	static ListView listOf(Activity list) {
		// Any activity other than edit_listgongqiu is taken to be the job list.
		return (ListView) list.findViewById(list instanceof edit_listgongqiu ? R.id.edit_gongqiu_lstv : R.id.edit_zhaoping_lstv);
	}

	/** Waits until the list shows count rows (header and footer aside) and returns them. */
	@SuppressWarnings("unchecked")
	static List<HashMap<String, String>> rows(Activity list, int count) throws Exception {
		ListView lstv = listOf(list);
		// Subtracting 2 leaves out the header and footer; positions 1 to count are the data rows.
		TestSupport.waitFor(() -> lstv.getCount() - 2 == count);
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 1; i <= count; i++) {
			rows.add((HashMap<String, String>) lstv.getItemAtPosition(i));
		}
		return rows;
	}

	/** Presses a button on the first row of a my-posts list; returns the form request it started. */
	static Intent tapRow(Activity list, int button) {
		ListView lstv = listOf(list);
		// The row view is built freshly from the adapter for position 1, so the button's listener
		// set in getView is the one clicked.
		lstv.getAdapter().getView(1, null, lstv).findViewById(button).performClick();
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}
}
