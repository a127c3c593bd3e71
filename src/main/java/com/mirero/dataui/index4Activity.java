/*
 * Shows a user record read from a cached JSON file, scrma.json under usercons.jsonpath, and links
 * to other screens such as user_pw, user_edit, user_rz, edit_listgongqiu, user_liaolan, user_yz
 * and user_app_copy. When DemoHelper reports no session, the login screen is opened first.
 * get_user parses the file and writes the values to the labels, to PrefUtils and to the chat user
 * cache. It runs at startup when the file exists, from updateLabel, and when an opened screen
 * returns a myname extra of 1. The last button deletes the file and then ends the session through
 * logout.
 */
package com.mirero.dataui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.mirero.dataui.files.ImageLoader;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.nikname.PrefUtils;
import com.mirero.dataui.nikname.UserApiModel;
import com.mirero.dataui.nikname.UserInfoCacheSvc;
import com.mirero.dataui.userselect.user_app_copy;
import com.mirero.dataui.userselect.user_edit;
import com.mirero.dataui.userselect.user_liaolan;
import com.mirero.dataui.userselect.user_rz;
import com.mirero.dataui.userselect.user_yz;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.LoginActivity;
import com.mirero.dataui.userselect.user_pw;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class index4Activity extends Activity {
	/**
	 * Filled by get_user. Each name matches the JSON field it shows, except ma013, which also
	 * shows MA002, and ma014, which shows a number chosen from MA006.
	 */
	ImageView ma010; 
	TextView ma002;
	TextView ma004;
	TextView ma011;
	TextView ma013;
	TextView ma014;
	TextView ma015;
	TextView select_rz;
	private ImageView appdownload;	
	TextView user_list_btn2;
	TextView user_list_btn3;
	TextView user_list_btn4;
	TextView user_list_btn5;
	TextView user_list_btn6;
	TextView user_list_btn7;
	TextView user_list_btn8;
	/**
	 * Hold the values last read from scrma.json; until get_user succeeds, each one holds its own
	 * name as text. MA012 is never read from the file.
	 */
	public String MA001 = "MA001";
	public String MA002 = "MA002";
	public String MA003 = "MA003";
	public String MA004 = "MA004";
	public String MA005 = "MA005";
	public String MA006 = "MA006";
	public String MA007 = "MA007";
	public String MA008 = "MA008";
	public String MA009 = "MA009";
	public String MA010 = "MA010";
	public String MA011 = "MA011";
	public String MA012 = "MA012";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示登陆界面
		if (!DemoHelper.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class));

			finish();
		}
		
		setContentView(R.layout.wd_index4);
		ma010 = (ImageView) findViewById(R.id.imageView1);	
		ma002 = (TextView) findViewById(R.id.text_ma002);
		ma004 = (TextView) findViewById(R.id.text_ma004);
		ma011 = (TextView) findViewById(R.id.text_ma011);
		ma013 = (TextView) findViewById(R.id.text_tel);
		ma014 = (TextView) findViewById(R.id.text_rmb);
		select_rz = (TextView) findViewById(R.id.select_rz);
		appdownload = (ImageView) findViewById(R.id.appdown);
		appdownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				usercons.updateapp(index4Activity.this);
			}
		});
		
		final Button user_list_pw = (Button)findViewById(R.id.user_list_pw);
		user_list_pw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(index4Activity.this,user_pw.class);
				 startActivity(intent);
			}
		}); 
		
		// The edit and verification screens are opened with request code 1, but onActivityResult
		// does not check the code; it only looks at the returned myname extra.
		final Button user_list_btn1 = (Button)findViewById(R.id.user_list_btn1);
		user_list_btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(index4Activity.this,user_edit.class);
				 startActivityForResult(intent, 1);
			}
		}); 
		
		user_list_btn2 = (TextView)findViewById(R.id.user_list_btn2);
		user_list_btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 	Intent intent = new Intent(index4Activity.this,user_rz.class);
			  	 startActivityForResult(intent, 1);
			}
		});
		
		
		user_list_btn3 = (TextView)findViewById(R.id.user_list_btn3);
		user_list_btn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 	Intent intent = new Intent(index4Activity.this,edit_listgongqiu.class);
			  	 startActivity(intent);
			}
		});
		
		
		user_list_btn4 = (TextView)findViewById(R.id.user_list_btn4);
		user_list_btn4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 	Intent intent = new Intent(index4Activity.this,edit_listzhaoping.class);
			  	 startActivity(intent);
			}
		});
		
		
		user_list_btn5 = (TextView)findViewById(R.id.user_list_btn5);
		user_list_btn5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(index4Activity.this,user_liaolan.class);
					startActivity(intent);
			}
		});
		
		
		user_list_btn6 = (TextView)findViewById(R.id.user_list_btn6);
		user_list_btn6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(index4Activity.this,user_yz.class);
					startActivity(intent);
			}
		});
		
		
		user_list_btn7 = (TextView)findViewById(R.id.user_list_btn7);
		user_list_btn7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(index4Activity.this,user_app_copy.class);
					startActivity(intent);
			}
		});
		
		
		// Deleting scrma.json before logging out means that, on a later start, the check at the
		// end of onCreate skips get_user until a new file is written.
		user_list_btn8 = (TextView)findViewById(R.id.user_list_btn8);
		user_list_btn8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(funicon.fileIsExists(usercons.jsonpath + "scrma.json") ) 
				 {
					 	 try
					 	 {
					 		 File myFile=new File(usercons.jsonpath + "scrma.json");
					 		 if(myFile.exists())
					 		 {
					 			 // Any error while deleting is printed, and the logout still goes
					 			 // ahead.
					 			 myFile.delete();
					 		 }
					 	 }catch(Exception e){e.printStackTrace();} 
				 }
				 logout();
			}
		});
		
		
		 // With no cache file, the labels keep the text given by the layout.
		 if(funicon.fileIsExists(usercons.jsonpath + "scrma.json") )
		   {
			 get_user();
		   }
		
	}
	
    /**
     * Shows a progress dialog that a touch outside it cannot dismiss, then asks DemoHelper to end
     * the session. Both callbacks move to the UI thread because the dialog and the screen changes
     * must be handled there.
     */
    void logout() {
        // 显示退出进度对话框
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(com.hyphenate.easeui.R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        DemoHelper.getInstance().logout(false,new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        // show login screen
                        startActivity(new Intent(index4Activity.this, LoginActivity.class));
                        
                		// On success this opens the login screen and broadcasts the closeMain
                		// action with update set to 0 for any receiver registered for it; this
                		// activity does not finish itself here.
                		Intent intent = new Intent();
               	 	    intent.setAction("closeMain");
               	 	    intent.putExtra("update", 0);
               	 	    sendBroadcast(intent);
                        
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        // On failure only a toast is shown, but the button handler has already
                        // deleted scrma.json.
                        Toast.makeText(index4Activity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
	 
	/**
	 * Public entry point that reloads the labels from the cache file.
	 */
	public void updateLabel() {
		get_user();
	}
	/**
	 * Loads the cached record into the fields, the labels, PrefUtils and the chat user cache. A
	 * JSONException is printed and ends the method.
	 */
	public void get_user()
	{
	       String scrma;
		   try {
			// Only the first element of the top-level array is used; for example,
			// [{"ma001":...},{...}] uses the first object and ignores the rest. Every getString
			// runs before any label is set, so a missing key leaves all labels unchanged.
			scrma = funicon.FileToText(usercons.jsonpath, "scrma.json");
	            JSONArray jsonarray = new JSONArray(scrma);
		    	Log.d("刷新4:",scrma);
	            JSONObject json1 = (JSONObject)jsonarray.opt(0);
	            MA001 = json1.getString("ma001");
	            MA002 = json1.getString("ma002");
	            MA003 = json1.getString("ma003");
	            MA004 = json1.getString("ma004");
	            MA005 = json1.getString("ma005");
	            MA006 = json1.getString("ma006");
	            MA007 = json1.getString("ma007");
	            MA008 = json1.getString("ma008");
	            MA009 = json1.getString("ma009");
	            MA010 = json1.getString("ma010");
	            MA011 = json1.getString("ma011");
			     
			    ma002.setText(MA002);
			    ma004.setText(MA004);
			    ma011.setText(MA011);
			    ma013.setText(MA002);
			    // MA006 picks the status text. "3" shows the success text and sets ma014 to 1000,
			    // and "0" sets ma014 to 0. "1" and "2" leave ma014 as it was. Other numbers or
			    // non-numeric text change nothing.
			    if(funicon.isNumeric(MA006))
		        {
		        	switch(Integer.valueOf(MA006))
		        	{
		        	case 0:
		        		select_rz.setText("未认证");
		        		 ma014.setText("0");
		        		break;
		        	case 1:
		        		select_rz.setText("身份证已传等待认证..."); 
		        		break;
		        	case 2:
		        		select_rz.setText("未通过,重新上传信息");  
		        		break;
		        	case 3:
		        		select_rz.setText("你已认证成功..");
		        		 ma014.setText("1000");
		        		break;
		        	}
		        } 
			    ImageLoader imageLoader = new ImageLoader(null);
		        // MA010 is a path appended to usercons.serverurlpath.
		        imageLoader.DisplayImage(usercons.serverurlpath + MA010, ma010);
		        // MA002 must be decimal digits that fit in a long, because it is also stored as
		        // the numeric user id here and at apiModel.setId.
		        PrefUtils.setUserId(Long.parseLong(MA002));  
		        PrefUtils.setUserName(MA004);
		        PrefUtils.setUserPic(MA010);
		        PrefUtils.setUserChatId(MA002);
		        PrefUtils.setUserChatPwd(MA003);
		        // Copies the same values into the cached chat record for MA002 and saves it. Any
		        // failure here, including a null record, is printed and ignored.
		        try{
		    		UserApiModel apiModel = UserInfoCacheSvc.getByChatUserName(MA002);
		    	 	apiModel.setUsername(MA004);
		    	 	apiModel.setEaseMobUserName(MA002);
		    	 	apiModel.setEaseMobPassword(MA003);
		    	 	apiModel.setHeadImg(MA010);
		    	 	apiModel.setId(Long.parseLong(MA002));
		    		usercons.SaveUserInfo(apiModel);
		        }catch(Exception e){ e.printStackTrace();}
		    
		   } catch (JSONException e) {
			e.printStackTrace();
		}
	}

/**
 * No reload happens on resume; the labels change only through get_user.
 */
@Override
protected void onResume() {
	super.onResume();
	
}

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Reads the myname string extra as an integer. Neither the request code nor the result code
	  // is checked, and only the value 1 triggers a reload.
	  int num = 0;
	  if( data !=null){
			String name = data.getStringExtra("myname");
			num = Integer.valueOf(name);
			
			switch(num)
			{
			case 1:
				get_user();
				break;
			}
	  }
 	  
   } 
    
}
