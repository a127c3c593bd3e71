/*
 * Signs a user in with a phone number and password in two stages. A click validates the fields and
 * posts them from a worker thread to usercons.user_login; mhandler gets the reply on the main
 * thread, stores the returned user record and then logs into the Hyphenate chat client with the
 * same credentials. Only a successful chat login opens MainActivity and finishes this screen, and
 * every failure path re-enables the button and shows a toast.
 */
package com.mirero.shidiaoxianhuo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.nikname.UserApiModel;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button loginbtn;
	/**
	 * Set by logintext on the main thread before the worker starts, then read by the worker, the
	 * handler and loginChat; Thread.start makes these writes visible to the worker.
	 */
	private String username = "";
	private String pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_login);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		loginbtn = (Button) findViewById(R.id.loginbtn);
		loginbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (logintext()) {
					// Disabling the button first stops a second tap from sending a second request;
					// each failure branch below and the chat onError turn it back on.
					loginbtn.setEnabled(false);
					new Thread(runnable).start();
				}
			}
		});

		// 注册
		TextView register = (TextView) findViewById(R.id.textView1);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});

		// 找回密码
		TextView regpw = (TextView) findViewById(R.id.textView2);
		regpw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegPwActivity.class));
			}
		});
	}

	private boolean logintext() {
		boolean info = false;
		// Values are trimmed, so a field of only spaces counts as empty; an empty phone wins the
		// toast and focus before the password is looked at.
		username = usernameEditText.getText().toString().trim();
		pwd = passwordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			usernameEditText.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else {
			info = true;
		}
		return info;
	}

	/**
	 * Built as a field initializer, so it is bound to the main looper; the worker sends its reply
	 * here so that views are touched only on the main thread.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String reply = msg.getData().getString("value");
			switch (msg.what) {
			case 1:
				// Any reply containing "ok" anywhere counts as success; anything else, including
				// an empty reply, is reported as a wrong phone or password.
				if (reply.indexOf("ok") != -1) {
					try {
						// 保存用户信息到 scrma.json
						reply = reply.substring(reply.indexOf("{"), reply.lastIndexOf("}") + 1);
						reply = "[" + reply + "]";
						JSONArray json = new JSONArray(reply);
						JSONObject json1 = (JSONObject) json.opt(0);
						// Steps run in order, so a later exception (non-numeric ma002, missing
						// key) leaves the file written and usercons fields already set.
						funicon.TextToFile(reply, usercons.jsonpath, "scrma.json");
						usercons.Webuserid = username;
						usercons.Webpassword = pwd;
						DemoHelper.getInstance().setCurrentUserName(username);

						UserApiModel apiModel = new UserApiModel();
						apiModel.setId(Long.parseLong(json1.getString("ma002")));
						apiModel.setUsername(json1.getString("ma004"));
						apiModel.setHeadImg(json1.getString("ma010"));
						apiModel.setEaseMobUserName(json1.getString("ma002"));
						apiModel.setEaseMobPassword(pwd);
						usercons.SaveUserInfo(apiModel);
					} catch (Exception e) {
						e.printStackTrace();
						loginbtn.setEnabled(true);
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						break;
					}
					loginChat();
				} else {
					loginbtn.setEnabled(true);
					Toast.makeText(LoginActivity.this, "登录失败,手机号或密码不正确", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * 登录环信
	 */
	private void loginChat() {
		EMClient.getInstance().login(username, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						loginbtn.setEnabled(true);
						Toast.makeText(LoginActivity.this, "登录聊天失败: " + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * The blocking submit_Data call runs here, off the main thread; the trimmed reply travels in
	 * the bundle under "value" with what 1, the only code the handler acts on.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("usridselect", "1");
			params.put("MA002", username);
			params.put("MA003", pwd);
			String reply = funicon.submit_Data(usercons.user_login, params, "").trim();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", reply);
			msg.what = 1;
			msg.setData(data);
			mhandler.sendMessage(msg);
		}
	};
}
