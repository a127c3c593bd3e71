/*
 * Walks from the post list to a chat and a phone call. A second user publishes a post, then a
 * fresh user logs in, opens that post from index2Activity and taps the two contact buttons on
 * view_gongqiu. The chat button must start ChatActivity with the poster as userId, and sending a
 * message must add it to the list. The call button must dial the poster's number.
 */
package com.mirero.shidiaoxianhuo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.TestSupport;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.index2Activity;
import com.mirero.dataui.listview.LeibiaoView;
import com.mirero.dataui.view_gongqiu;
import com.mirero.shidiaoxianhuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void chatWithAndCallThePosterFromAPost() throws Exception {
		String poster = TestSupport.registerUser("pw1");
		// The poster's phone number goes into MB002, and both the chat userId and the tel: URI are
		// later checked against it.
		TestSupport.post(usercons.upLoadgongqiu, "usridselect", "2", "MB002", poster, "MB003", "", "MB007", "石狮一对");
		TestSupport.loginNewUser("pw2");

		index2Activity list = Robolectric.buildActivity(index2Activity.class).setup().get();
		final LeibiaoView rows = (LeibiaoView) list.findViewById(R.id.listgongqiu);
		TestSupport.waitFor(() -> rows.getAdapter().getCount() > 2); // beyond header and footer
		// Position 1 is the first row after the header.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0); // the newest post
		view_gongqiu post = Robolectric.buildActivity(view_gongqiu.class, shadowOf(list).getNextStartedActivity()).setup().get();

		post.findViewById(R.id.phone_ber1).performClick();
		Intent open = shadowOf(post).getNextStartedActivity();
		assertEquals(poster, open.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// The chat fragment's children are read by position: 0 shows the partner, 1 is the message
		// list, and 2 holds the text field and the send button.
		ViewGroup view = (ViewGroup) chat.getFragmentManager().findFragmentById(R.id.container).getView();
		assertEquals(poster, ((TextView) view.getChildAt(0)).getText().toString());
		ViewGroup input = (ViewGroup) view.getChildAt(2);
		((EditText) input.getChildAt(0)).setText("还有货吗");
		input.getChildAt(1).performClick();
		// Sending must make the typed text the first item of the message list.
		assertEquals("还有货吗", ((ListView) view.getChildAt(1)).getAdapter().getItem(0));

		post.findViewById(R.id.phone_ber2).performClick();
		Intent call = shadowOf(post).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + poster, call.getDataString());
	}
}
