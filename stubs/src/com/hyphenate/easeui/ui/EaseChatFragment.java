/*
 * Plain stand-in for the EaseUI kit of the Hyphenate IM SDK (a sign-in and chat service
 * that is not available here). A simple chat view built in code: the other user's id
 * as title, the list of messages, a text field and a send button. Sent messages are
 * only listed; nothing goes over the network.
 */
package com.hyphenate.easeui.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;

public class EaseChatFragment extends Fragment {
	private TextView titleView;
	private ListView listView;
	private EditText editText;
	private Button sendButton;
	private ArrayAdapter<String> adapter;
	/**
	 * Messages are kept only in this list inside the fragment object and start empty for each new
	 * one, whereas the EaseUI fragment shows the conversation stored by the chat SDK.
	 */
	private ArrayList<String> messages = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		String toChatUsername = "";
		Bundle args = getArguments();
		// Only the user id is read from the arguments; the EaseUI fragment also takes a chat type
		// from them.
		if (args != null && args.getString(EaseConstant.EXTRA_USER_ID) != null) {
			toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		titleView.setText(toChatUsername);
		titleView.setTextSize(18);
		titleView.setPadding(20, 20, 20, 20);
		root.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, messages);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputBar = new LinearLayout(context);
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		editText = new EditText(context);
		inputBar.addView(editText, new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(context);
		sendButton.setText("发送");
		inputBar.addView(sendButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(inputBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString().trim();
				if (content.length() > 0) {
					messages.add(content);
					adapter.notifyDataSetChanged();
					listView.setSelection(messages.size() - 1);
					editText.setText("");
				}
			}
		});
		return root;
	}
}
