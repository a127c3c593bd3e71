/*
 * Runs a two-field feedback form whose inputs, me005 and me006, are both required. Submitting
 * reads the current user name, disables the button and starts a worker thread. That thread posts
 * the twelve ME fields with the selector "2" to usercons.user_yz and returns the trimmed reply in
 * a Bundle under "value". The handler finishes the activity when the reply contains "ok";
 * otherwise it re-enables submit so the user can try again.
 */
package com.mirero.dataui.userselect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.util.HashMap;

public class user_yz extends Activity {
	private Button btn = null;
	private Button submit;

	private ProgressDialog proDialog;
	private Intent intent1;
	private EditText me001, me002, me003, me004, me005, me006, me007, me008,
			me009, me010, me011, me012;
	private String timeString = "";
	private String picPath;
	private String edit_me001 = "";
	private String edit_me002 = "";
	private String edit_me003 = "";
	private String edit_me004 = "";
	private String edit_me005 = "";
	private String edit_me006 = "";
	private String edit_me007 = "";
	private String edit_me008 = "";
	private String edit_me009 = "";
	private String edit_me010 = "";
	private String edit_me011 = "";
	private String edit_me012 = "";

	/**
	 * These constants are the request parameter keys for the twelve fields, each equal to its own
	 * name.
	 */
	public static final String ME001 = "ME001";
	public static final String ME002 = "ME002";
	public static final String ME003 = "ME003";
	public static final String ME004 = "ME004";
	public static final String ME005 = "ME005";
	public static final String ME006 = "ME006";
	public static final String ME007 = "ME007";
	public static final String ME008 = "ME008";
	public static final String ME009 = "ME009";
	public static final String ME010 = "ME010";
	public static final String ME011 = "ME011";
	public static final String ME012 = "ME012";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_user_yz);

		me005 = (EditText) findViewById(R.id.edit_me005);
		me006 = (EditText) findViewById(R.id.edit_me006);

		submit = (Button) findViewById(R.id.postgongqiu);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取注册信息内容
				edit_me005 = me005.getText().toString();
				edit_me006 = me006.getText().toString();
				// 判断信息
				if (edit_me005.equals("") || edit_me006.equals("")) {
					Toast.makeText(user_yz.this, "标题和意见不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The user name is read at submit time and sent as ME002.
					edit_me002 = DemoHelper.getInstance().getCurrentUsernName();
					// 本按钮控制是否能重复发布
					submit.setEnabled(false);
					// 设置线程发布数据
					new Thread(runnable).start();
				}
			}
		});
	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply travels in the message Bundle under "value", matching the key the runnable
			// uses.
			String re = msg.getData().getString("value");
			// Any reply that contains "ok" counts as success, and the activity closes.
			if (re.indexOf("ok") != -1) {
				Toast.makeText(user_yz.this, "操作成功,你的问题已提交,等待处理...",
						Toast.LENGTH_SHORT).show();
				user_yz.this.finish();
			} else {
				submit.setEnabled(true);
				Toast.makeText(user_yz.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			// Only ME002, ME005 and ME006 receive values in this class, so the other nine keys are
			// sent as "".
			params.put("usridselect", "2");
			params.put(ME001, edit_me001);
			params.put(ME002, edit_me002);
			params.put(ME003, edit_me003);
			params.put(ME004, edit_me004);
			params.put(ME005, edit_me005);
			params.put(ME006, edit_me006);
			params.put(ME007, edit_me007);
			params.put(ME008, edit_me008);
			params.put(ME009, edit_me009);
			params.put(ME010, edit_me010);
			params.put(ME011, edit_me011);
			params.put(ME012, edit_me012);

			String result = funicon.submit_Data(usercons.user_yz, params,
					picPath).trim();

			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("value", result);
			// handleMessage does not check what, so every message goes through the same success
			// test.
			msg.what = 1;
			msg.setData(b);
			mhandler.sendMessage(msg);
		}
	};
}
