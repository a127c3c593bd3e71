/*
 * Lets a user request an SMS verification code for a phone number, then submit that number with a
 * new password and the code, reporting the result as a password change. The code button starts a
 * 60-second countdown and fetches the code on a background thread. The submit button runs
 * codetext, which checks the typed code against ServerCode, and only then posts the form on
 * another thread. Both threads hand their trimmed raw reply to mhandler, with what set to 2 for
 * the code request and 1 for the submit.
 */
package com.mirero.shidiaoxianhuo.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class RegPwActivity extends BaseActivity {
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private EditText codeEditText;
	private Button registerbtn;
	private TimeCount time;
	private Button codebtn;
	/**
	 * Trimmed code from the input field, copied in by codetext and sent by runnable.
	 */
	private String currentCode;// 验证码
	/**
	 * Parsed from the SMS reply in mhandler; stays null until a reply parses, so codetext rejects
	 * every entry before then.
	 */
	private String ServerCode;//验证码
	/**
	 * Shared by the code button, codetext and both runnables; the worker threads send whatever the
	 * UI thread last stored.
	 */
	private String username = "";
	private String pwd = "";
	private String confirm_pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_reg_pw);
		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		codeEditText=(EditText) findViewById(R.id.codenumber);
		registerbtn=(Button) findViewById(R.id.registerbtn);
		registerbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				   if(codetext()){
					   new Thread(runnable).start();
				   } 
			}
		});
		// 60 000 ms in 1 000 ms steps, driving the code button's label and clickability.
		time = new TimeCount(60000, 1000);
		codebtn=(Button) findViewById(R.id.codebtn);
		codebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				username = userNameEditText.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(RegPwActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
					userNameEditText.requestFocus();
				}else{
					 // Only emptiness is checked before requesting; format is validated later in
					 // codetext.
					 time.start();
					 new Thread(runncode).start();
				}
			}
		});
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast, focusing the field
	 * for most checks; true only when all pass. The trimmed inputs are stored in fields for
	 * runnable to send. While ServerCode is null, equals returns false, so any code fails until
	 * one has been received.
	 */
	private boolean codetext() {
		boolean info = false;
		username = userNameEditText.getText().toString().trim();
		pwd = passwordEditText.getText().toString().trim();
		confirm_pwd = confirmPwdEditText.getText().toString().trim();
		currentCode=codeEditText.getText().toString().trim();
		
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(RegPwActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
		} else if(!isPhoneNumberValid(username)){
			Toast.makeText(RegPwActivity.this, "手机号不正确", Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
		}else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(RegPwActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			Toast.makeText(RegPwActivity.this, "重复密码不能为空", Toast.LENGTH_SHORT).show();
			confirmPwdEditText.requestFocus();
		} else if (!pwd.equals(confirm_pwd)) {
			Toast.makeText(RegPwActivity.this, "俩次密码不一致", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(currentCode)) {
			Toast.makeText(RegPwActivity.this, "验证码为空", Toast.LENGTH_SHORT).show();
			codeEditText.requestFocus();
		} else if (!(currentCode.equals(ServerCode))) {
			Toast.makeText(RegPwActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
			codeEditText.requestFocus();
		} else {
			info = true;
		}
		return info;
	}
	
	/**
     * 校验手机号
     */
    public static  boolean isPhoneNumberValid(String phoneNumber){

            boolean isValid = false;

            // A leading 1, then one of 3, 4, 5, 7 or 8, then nine digits, eleven in all; matches()
            // needs the whole string to fit. Example: 13812345678 passes, while 12812345678 and
            // 1381234567 fail.
            String expression = "^1[34578]\\d{9}$";

            CharSequence inputStr = phoneNumber;

            Pattern pattern = Pattern.compile(expression);

            Matcher matcher = pattern.matcher(inputStr);

            if(matcher.matches()){

                    isValid = true;

            }

            return isValid;

    }

	/**
	 * Built during construction on the UI thread, so handleMessage runs there and may show toasts
	 * and finish the activity.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String reply = msg.getData().getString("value");
			switch (msg.what) {
			case 1:
				// Success is any reply containing the substring ok.
				if (reply.indexOf("ok") != -1) {
					Toast.makeText(RegPwActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(RegPwActivity.this,"密码修改失败",Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Keeps the text from the first { to the last } and wraps it in brackets for
				// JSONArray. Example: x{"code":"1234"} becomes [{"code":"1234"}], giving
				// ServerCode 1234. With no {, substring throws, and a missing code key makes
				// getString throw; both land in the catch.
				try {
					//服务器返回的手机验证码
					reply = reply.substring(reply.indexOf("{"), reply.lastIndexOf("}") + 1);
					// 包装成JSON数组
					reply = "[" + reply + "]";
					// 转换成json数据处理
					JSONArray json = new JSONArray(reply);
					JSONObject json1 = (JSONObject) json.opt(0);
					ServerCode=json1.getString("code");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegPwActivity.this,"验证码获取失败",Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	Runnable runncode = new Runnable() {
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			// Selector 2 goes with the phone number; the reply is forwarded unparsed.
			params.put("usridselect", "2");
			params.put("MA002", username);
			String reply = funicon.submit_Data(usercons.sms_code, params, "")
					.trim();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", reply);
			msg.what = 2;
			msg.setData(data);
			mhandler.sendMessage(msg);
		}
	};
	
	/**
	 * Runs off the UI thread, posting selector 3, phone, password and typed code to
	 * usercons.user_login.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("usridselect", "3");
			params.put("MA002", username);
			params.put("MA003",pwd);
			params.put("code", currentCode);
			String reply = funicon.submit_Data(usercons.user_login, params, "").trim();
			// The current user name is set here on the worker thread, before the message reaches
			// the UI.
			if(reply.indexOf("ok")!=-1){
				DemoHelper.getInstance().setCurrentUserName(username);
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", reply);
			msg.what = 1;
			msg.setData(data);
			mhandler.sendMessage(msg);
		}

	};
	
	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching codebtn after the activity is gone.
		time.cancel();
		super.onDestroy();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reached only after the full countdown, re-enabling code requests.
			codebtn.setText("重新验证");
			codebtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole countdown.
			codebtn.setClickable(false);
			// Whole seconds left, truncated: 45 300 ms shows 45秒.
			codebtn.setText( millisUntilFinished / 1000 + "秒");
		}

	}
}
