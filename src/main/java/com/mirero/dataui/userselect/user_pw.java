/*
 * Changes the signed-in user's password. The click handler requires all three fields, a matching
 * repeat and an old password equal to the cached usercons.Webpassword before starting runnable.
 * runnable posts the new password on a worker thread and hands the trimmed reply to mhandler.
 * mhandler updates the cached password and finishes when the reply contains "ok", and otherwise
 * re-enables the button.
 */
package com.mirero.dataui.userselect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.util.HashMap;

/**
 * 修改会员密码
 *
 */
public class user_pw extends Activity {
	public EditText pass;
	public EditText pw;
	public EditText rpw;
	
	public String ma002 = "";
	/**
	 * Written by the click handler before the thread starts, then read by runnable and mhandler,
	 * so they hold the latest submit's values.
	 */
	public String newpw = "";
	public String rnewpw = "";
	
	public static final String MA001 = "MA001";
	public static final String MA002 = "MA002";
	public static final String MA003 = "MA003";
	public static final String MA004 = "MA004";
	public static final String MA005 = "MA005";
	public static final String MA006 = "MA006";
	public static final String MA007 = "MA007";
	public static final String MA008 = "MA008";
	public static final String MA009 = "MA009";
	public static final String MA010 = "MA010";
	public static final String MA011 = "MA011";
	public static final String MA012 = "MA012";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_user_pw);
		pass = (EditText) findViewById(R.id.pass);
		pw = (EditText) findViewById(R.id.pw);
		rpw = (EditText) findViewById(R.id.rpw);
		Button submit = (Button)findViewById(R.id.postgongqiu);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldpw = pass.getText().toString();
		        newpw = pw.getText().toString();
		        rnewpw = rpw.getText().toString();
		        if(oldpw.equals("") || newpw.equals("") || rnewpw.equals(""))
		        {
					Toast.makeText(user_pw.this, "新密码和旧密码不能为空", Toast.LENGTH_SHORT).show();
		        }
		        else
		        {
		           if(!newpw.equals(rnewpw))
		           {
						Toast.makeText(user_pw.this, "新密码必需一致..", Toast.LENGTH_SHORT).show();
		           }
		           else
		           {
		        	   // Compared only with the in-memory usercons.Webpassword; no request is made
		        	   // when it differs.
		        	   if(!oldpw.equals(usercons.Webpassword))
		        	   {
							Toast.makeText(user_pw.this, "旧密码不正确..", Toast.LENGTH_SHORT).show();
		        	   }
		        	   else
		        	   {
		        	// 开启线程提交新密码
		   					submit.setEnabled(false);
		   					// The button is disabled first so another tap cannot start a second
		   					// post before the reply.
		   					new Thread(runnable).start();
		        	   }
		           }
		        }
			}
		});
	}
	/**
	 * 开启线程
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Posts to the same usercons.user_edit endpoint as the profile edit, with usridselect
			// 3 and an empty picPath, sending only the username and the new password.
			int usridselect = 3;
	    	HashMap<String, String> params = new HashMap<String, String>();
	        params.put("usridselect", String.valueOf(usridselect));
	        params.put("MA002", DemoHelper.getInstance().getCurrentUsernName());
	        params.put("MA003", newpw);
	        String reply = funicon.submit_Data(usercons.user_edit, params, "");
	        reply = reply.trim();
	        Message msg = new Message();
	        Bundle data = new Bundle();
	        // The reply travels in a Bundle under "value", the key mhandler reads it back by.
	        data.putString("value",reply);
	        msg.what = 1;
	        msg.setData(data);
	        mhandler.sendMessage(msg);
		}	
	};
	
    /**
     * 消息处理
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	String reply = msg.getData().getString("value");
        	Log.e("msg", String.valueOf(msg.what));
            // Any reply containing "ok" counts as success.
            if(reply.indexOf("ok")!=-1)
            {
                // Updating the cached password lets a later old-password check on this screen
                // match the new one.
                usercons.Webpassword = newpw;
                Toast.makeText(user_pw.this, "密码修改成功....", Toast.LENGTH_SHORT).show();
                user_pw.this.finish();
            }
            else
            {
                findViewById(R.id.postgongqiu).setEnabled(true);
                Toast.makeText(user_pw.this, "密码修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
