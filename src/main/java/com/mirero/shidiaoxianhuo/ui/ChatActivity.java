/*
 * Hosts an EaseChatFragment in R.id.container and passes the "userId" extra to it as the chat peer
 * under EaseConstant.EXTRA_USER_ID.
 */
package com.mirero.shidiaoxianhuo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.mirero.shidiaoxianhuo.R;

/**
 * 聊天页面,extra "userId" 为对方的账号
 */
public class ChatActivity extends Activity {
	private EaseChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		// The fragment is added only on first creation; after a recreation the fragment manager
		// restores it, and adding it again would stack a second chat.
		if (savedInstanceState == null) {
			chatFragment = new EaseChatFragment();
			Bundle args = new Bundle();
			args.putString(EaseConstant.EXTRA_USER_ID, getIntent().getStringExtra("userId"));
			chatFragment.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		}
	}
}
