/*
 * Lets the signed-in user change two profile inputs, ma004 and ma011 (the toast calls them name
 * and address), and their avatar. get_user fills the screen from the local scrma.json file.
 * Submitting starts a worker runnable whose reply reaches mhandler as message 1; on success the
 * handler rewrites the file, reloads it, pushes the new nickname, avatar and username to
 * DemoHelper's profile manager, and finishes with RESULT_OK. A captured or picked photo sets
 * picPath and starts an HttpMultipartPost that reports to mhandler. The shared fields picPath,
 * edit_ma010 and the MA values link these paths, so get_user should run before any submit.
 */
package com.mirero.dataui.userselect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.dataui.files.HttpMultipartPost;
import com.mirero.dataui.files.ImageLoader;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.photo.ActivityPhtotoPop;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户编辑界面，包括名称或图像的修改
 */
public class user_edit extends ActivityPhtotoPop {
	private Button newimage;
	private EditText ma001;
	private EditText ma002;
	private EditText ma003;
	private EditText ma004;
	private EditText ma005;
	private EditText ma006;
	private EditText ma007;
	private EditText ma008;
	private EditText ma009;
	private EditText ma010;
	private EditText ma011;
	private EditText ma012;
	
	public TextView text_ma002;
	public TextView text_ma005;
	public TextView text_ma014;
	public TextView text_tel;
	public TextView text_ma006;
	private Button submit;

	private ProgressDialog proDialog;
	private ProgressDialog pd4;
	private Intent intent1;
	public ImageView userpic;
	public ImageLoader imageLoader;
	
	private String timeString = "";
	/**
	 * Values sent by the submit runnable: edit_ma002 starts as the signed-in username and get_user
	 * replaces it with MA002; edit_ma004 and edit_ma011 are read from the inputs on each submit;
	 * edit_ma010 stays empty until a message-2 reply fills it.
	 */
	private String edit_ma001 = "";
	private String edit_ma002 = "";
	private String edit_ma003 = "";
	private String edit_ma004 = "";
	private String edit_ma005 = "";
	private String edit_ma006 = "";
	private String edit_ma007 = "";
	private String edit_ma008 = "";
	private String edit_ma009 = "";
	private String edit_ma010 = "";
	private String edit_ma011 = "";
	private String edit_ma012 = "";
	
	/**
	 * These start as their own key names and are overwritten by get_user with values from
	 * scrma.json; after a reload the handler reads MA002, MA004 and MA010 to update the profile
	 * manager.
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
	/**
	 * Path of the last captured or picked photo; get_user sets it to the stored MA010, and the
	 * submit runnable passes it to submit_Data.
	 */
	private String picPath;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_user_edit);
		newimage = (Button)findViewById(R.id.newimage);
		ma004 = (EditText)findViewById(R.id.edit_ma004);
		ma011 = (EditText)findViewById(R.id.edit_ma011);
		text_ma002 = (TextView) findViewById(R.id.text_ma002);
		text_ma005 = (TextView) findViewById(R.id.text_ma005);
		text_ma006 = (TextView) findViewById(R.id.text_ma006);
		text_ma014 = (TextView) findViewById(R.id.text_rmb);
		text_tel = (TextView) findViewById(R.id.text_tel);
		submit = (Button)findViewById(R.id.postgongqiu);
		// Provisional value; get_user at the end of onCreate replaces it with MA002 from the file
		// when parsing succeeds.
		edit_ma002 = DemoHelper.getInstance().getCurrentUsernName();
		userpic = (ImageView)findViewById(R.id.imageView1);
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            edit_ma004 = ma004.getText().toString();
	            edit_ma011 = ma011.getText().toString();
	            // Both inputs must be non-empty; otherwise nothing is sent and only a toast is
	            // shown.
	            if(!edit_ma004.equals("")&&!edit_ma011.equals(""))
	            {
		            // The nickname goes to the profile manager at once on its own thread,
		            // alongside the server post; submit stays disabled until mhandler reports
		            // failure or the screen finishes.
		            updateRemoteNick(edit_ma004);
		            submit.setEnabled(false);
					pd4 = new ProgressDialog(user_edit.this);    
					pd4.setMessage("正在修改中...");
					pd4.show();
					new Thread(runnable).start();
	            }
	            else
	            {
					Toast.makeText(user_edit.this, "名字和地址必需输入", Toast.LENGTH_SHORT).show();
	            }
			}
		});
		
		newimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popup(user_edit.this);
			}
		});
		
		userpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popup(user_edit.this);
			}
		});
		// Fills the inputs, labels, avatar and picPath from the cached profile before any submit.
		get_user();
	}

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both message types carry a String in obj: the trimmed server reply for 1, a path for
			// 2.
			String reply = (String)msg.obj;   
		    switch (msg.what) {
		    case 1:
		    	Log.e("edit", reply + "edit");
		    	// Success is any reply containing "ok"; a reply longer than 10 characters is also
		    	// taken to carry the updated profile record.
		    	if(reply.indexOf("ok")!=-1)
		    	{
		    		if(reply.length()>10)
		    		{
		    	        // Keeps the text from the first "{" to the last "}" and wraps it in
		    	        // brackets, so a reply like ok{"ma001":...} becomes a one-element JSON
		    	        // array, the shape get_user reads.
		    	        reply = reply.substring(reply.indexOf("{"),reply.lastIndexOf("}")+1); 
		    	        reply = "[" + reply + "]";  
		    			funicon.TextToFile(reply, usercons.jsonpath, "scrma.json");
		    			// Reloads the MA fields from the file just written; the three
		    			// profile-manager calls below read MA004, MA010 and MA002 and would send
		    			// old values if this ran after them.
		    			get_user();
		            	//更新用户昵称到环信
	                    DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(MA004);
	    				//修改用户头像
		                DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(usercons.serverurlpath + MA010);
		                DemoHelper.getInstance().setCurrentUserName(MA002);
		    		}
		    		// Reached for every reply containing "ok", even a short one that did not
		    		// rewrite the file; the caller gets RESULT_OK with extra myname = "1".
		    		pd4.dismiss();
                    Toast.makeText(user_edit.this, "修改个人信息成功....", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
	                intent.putExtra("myname", "1");
	                setResult(RESULT_OK,intent);
	                finish();
		    	}
		    	else
		    	{
		    		// Failure re-enables submit so the user can retry; the screen stays open.
		    		pd4.dismiss();
		    		submit.setEnabled(true);
		    		Toast.makeText(user_edit.this, "修改个人信息失败", Toast.LENGTH_SHORT).show();
		    	}
		         break;
		    case 2:
		        // Besides the submit runnable, which sends message 1, only the HttpMultipartPost
		        // started in upPhoto is given this handler; reply is used as a path relative to
		        // usercons.serverurlpath.
		        imageLoader = new ImageLoader(null);
		        imageLoader.DisplayImage(usercons.serverurlpath + reply, userpic);
		        // Storing the path here makes the next submit send it as MA010 instead of the
		        // stored value.
		        edit_ma010 = reply;
		        setPicToView();
		       break;
		    }
		}
	};
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// user_pw posts to the same usercons.user_edit endpoint with usridselect 3, so this
			// value is what tells the two posts apart.
			int usridselect = 2;
	    	HashMap<String, String> params = new HashMap<String, String>();
	        params.put("usridselect", String.valueOf(usridselect));
	        params.put("MA002", edit_ma002);
	        params.put("MA004", edit_ma004);
	        // A freshly uploaded path wins; otherwise the MA010 loaded by get_user is resent so
	        // the avatar is kept.
	        if(!edit_ma010.equals(""))
	        {
	        	params.put("MA010", edit_ma010);
	        }
	        else
	        {
	            params.put("MA010", MA010);
	        }
	        params.put("MA011", edit_ma011);
	        // Runs on the worker thread; the reply goes to mhandler as message 1 so all UI changes
	        // happen on the main thread.
	        String reply = funicon.submit_Data(usercons.user_edit, params, picPath);
	        reply = reply.trim();
	        Message msg = mhandler.obtainMessage();
	        msg.what = 1;
	        msg.obj  = reply;
	        mhandler.sendMessage(msg);
		}
	};
	
	/**
	 * 环信服务器更新昵称
	 * @param nickName
	 */
	private void updateRemoteNick(final String nickName){
        // Runs on its own thread and reports nothing back, so its outcome does not affect the
        // server post or the success toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nickName);
                if (isFinishing())
                    return;
            }
        }).start();
    }

	/**
	 * 读取图片后上传到环信服务器
	 */
	private void setPicToView() {
		try {
		// decodeFile gives null for a path it cannot read as an image, and then no avatar upload
		// is made.
		Bitmap photo = BitmapFactory.decodeFile(picPath);
		if(photo != null){
		   uploadUserAvatar(Bitmap2Bytes(photo));
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新服务器头像
	 * @param data
	 */
	private void uploadUserAvatar(final byte[] data){
		new Thread(new Runnable() {
			@Override
			public void run() {
			    // Runs on the worker thread; a null URL counts as failure, and the toast is posted
			    // back with runOnUiThread because it touches the UI.
			    final String avatarUrl = DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
				runOnUiThread(new Runnable() {
					public void run() {  
					    if(avatarUrl != null){
					    	Toast.makeText(user_edit.this, getString(com.hyphenate.easeui.R.string.toast_updatephoto_success), Toast.LENGTH_SHORT).show();
					    }else{
					    	Toast.makeText(user_edit.this, getString(com.hyphenate.easeui.R.string.toast_updatephoto_fail), Toast.LENGTH_SHORT).show();
					    }
					}
				});
			}
		}).start();
	}

	/**
	 * 将Bitmap转换为bytes
	 * @param bm
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm){    
        ByteArrayOutputStream baos = new ByteArrayOutputStream();    
        // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is held
        // in memory.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);    
        return baos.toByteArray();    
    }
	
    /**
     * 拍照成功后获取图片路径
     */
    @Override
	protected void onCaptureComplete(File captureFile) {
		if (captureFile != null) {
			// A new photo replaces picPath and is uploaded at once; the result arrives through
			// mhandler, not here.
			picPath = captureFile.toString();
			upPhoto();
		}
	}
    
    /**
     * 返回相册后获取图片路径
     */
    @Override
	protected void onGalleryComplete(String path) {
		if (path != null) {
			// Same flow as a camera capture: store the path, then upload.
			picPath = path;
			upPhoto();
		}
	}
    
    /**
     * 上传图片到服务器
     */
    private void upPhoto() {
		File file = new File(picPath);		
		// HttpMultipartPost gets this activity and mhandler, so its result comes back through
		// handleMessage.
		new HttpMultipartPost(this, mhandler).execute(file);
	} 

    /**
     * 读取本地信息，初始化个人信息界面
     */
 	public void get_user()
 	{
    	// The file holds a JSON array whose first object has lower-case keys ma001 to ma011; the
    	// success branch of mhandler writes it.
    	String scrma = funicon.FileToText(usercons.jsonpath, "scrma.json");
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(scrma);
			Log.d("Response:", scrma);
				JSONObject jsonObject2 = (JSONObject)jsonarray.opt(0);
				// A missing key throws JSONException, caught below, so later fields keep their
				// previous values and the UI is left as it was.
				MA001 = jsonObject2.getString("ma001");
	            MA002 = jsonObject2.getString("ma002");
	            MA003 = jsonObject2.getString("ma003");
	            MA004 = jsonObject2.getString("ma004");
	            MA005 = jsonObject2.getString("ma005");
	            MA006 = jsonObject2.getString("ma006");
	            MA007 = jsonObject2.getString("ma007");
	            MA008 = jsonObject2.getString("ma008");
	            MA009 = jsonObject2.getString("ma009");
	            MA010 = jsonObject2.getString("ma010");
	            MA011 = jsonObject2.getString("ma011");
               ma004.setText(MA004);
               ma011.setText(MA011);
               edit_ma002 = MA002;
               text_ma002.setText(MA002);
               text_tel.setText(MA002);
               Log.e("MA005", MA005);
               // MA005 0 and 1 each pick a membership label; any other number, or a non-numeric
               // value, leaves text_ma005 unchanged.
               if(funicon.isNumeric(MA005))
               {
    	           switch(Integer.valueOf(MA005))
    	           {
    	           case 0:
    	        	   text_ma005.setText("普通会员"); 
    	        	   break;
    	           case 1:
    	        	   text_ma005.setText("商业会员"); 
    	        	   break;
    	           }
               }
               if(funicon.isNumeric(MA006))
               {
      	           // MA006 0 to 3 each pick a verification label; only 3 also sets text_ma014 to
      	           // 1000, and other values change nothing.
      	           switch(Integer.valueOf(MA006))
      	           {
      	           case 0:
      	        	   text_ma006.setText("未认证"); 
      	        	   break;
      	           case 1:
      	        	   text_ma006.setText("待认证"); 
      	        	   break;
	    	       case 2:
	    	    	   text_ma006.setText("未通过"); 
	    	    	   break;
	    	       case 3:
	    	    	   text_ma006.setText("已认证"); 
	    	    	   text_ma014.setText("1000");
	    	    	   break;
      	           }
               }
               ImageLoader imageLoader = new ImageLoader(null);
               imageLoader.DisplayImage(usercons.serverurlpath + MA010, userpic);
               // From here picPath holds the server-relative avatar path, not a local file, until
               // a capture or gallery pick replaces it; that is what the submit runnable then
               // passes to submit_Data.
               picPath = MA010;
		} catch (JSONException e) {
			e.printStackTrace();
		}
 	}
}
