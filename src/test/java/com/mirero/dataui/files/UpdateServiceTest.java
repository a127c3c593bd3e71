/*
 * Checks the app-update path from the Me screen's appdown icon: the icon starts UpdateService,
 * which downloads the server's APK into the local save folder and opens the package installer.
 * When the server has no APK, no file is saved and no activity starts. runUpdate drives both cases
 * until the service stops itself.
 */
package com.mirero.dataui.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mirero.TestSupport;
import com.mirero.dataui.index4Activity;
import com.mirero.shidiaoxianhuo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	private final File apk = new File(usercons.SDPath + "/" + usercons.sevepath, usercons.ApkName);
	private final File served = new File(StubServer.filesRoot(), "appdownload/shidiaoxianhuo.apk");
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// A leftover APK from an earlier run would make the missing-file test pass falsely.
		apk.delete();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void downloadsTheApkAndOpensTheInstaller() throws Exception {
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), "new apk".getBytes());
		runUpdate();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a file: Uri of the downloaded APK with the package-archive MIME type.
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals("new apk".getBytes(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void noFileOnTheServerStartsNothing() throws Exception {
		served.delete();
		runUpdate();
		assertNull(shadowOf(app).getNextStartedActivity());
		// The missing-file case must leave no partial download behind.
		assertFalse(apk.exists());
	}

	/** The Me screen's update icon, then the service it starts, until the service stops itself. */
	private void runUpdate() throws Exception {
		TestSupport.loginNewUser("pw");
		// Logging in starts MainActivity, so earlier starts are cleared and the next started
		// activity can only be the installer.
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(index4Activity.class).setup().get().findViewById(R.id.appdown).performClick();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1; the test waits for stopSelf, which
		// ends the download in both cases.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}
}
