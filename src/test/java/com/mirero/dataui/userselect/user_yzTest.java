/*
 * Tests the feedback screen user_yz through submit, which types a title and content and taps the
 * submit button. A logged-in user's feedback must close the screen with a success toast. An empty
 * title or empty content must be refused without closing. A post sent to down.php must show a
 * failure toast and re-enable the button.
 */
package com.mirero.dataui.userselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class user_yzTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Does not wait; callers then check the latest toast or whether the screen is finishing.
	 */
	private static void submit(user_yz screen, String title, String content) {
		((EditText) screen.findViewById(R.id.edit_me005)).setText(title);
		((EditText) screen.findViewById(R.id.edit_me006)).setText(content);
		screen.findViewById(R.id.postgongqiu).performClick();
	}

	@Test
	public void feedbackIsSubmitted() throws Exception {
		TestSupport.loginNewUser("pw1");
		final user_yz screen = Robolectric.buildActivity(user_yz.class).setup().get();
		submit(screen, "列表太慢", "下拉刷新要等很久");
		TestSupport.waitFor(screen::isFinishing);
		assertEquals("操作成功,你的问题已提交,等待处理...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTitleOrContentIsRefused() {
		user_yz screen = Robolectric.buildActivity(user_yz.class).setup().get();
		// Both cases run on the same screen, since a refusal leaves it open, and each must give
		// the same empty-field toast.
		String[][] cases = { { "标题", "" }, { "", "内容" } };
		for (String[] c : cases) {
			submit(screen, c[0], c[1]);
			assertEquals("标题和意见不能为空", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void aFailedSubmitCanBeRetried() throws Exception {
		// user_yz is a shared static and is restored in finally. No user is logged in for this
		// test; only the failure toast and the button are checked.
		String url = usercons.user_yz;
		usercons.user_yz = usercons.serverurlpath + "down.php";
		try {
			user_yz screen = Robolectric.buildActivity(user_yz.class).setup().get();
			submit(screen, "标题", "内容");
			TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(screen.findViewById(R.id.postgongqiu).isEnabled());
		} finally {
			usercons.user_yz = url;
		}
	}
}
