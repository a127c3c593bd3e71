/*
 * Shows the current user's profile. onCreate binds eight text views and an image view, then starts
 * a background thread that posts to the user_edit endpoint with usridselect "5" and md002 set to
 * the current username. The reply string travels in a Message bundle under "value" to mhandler,
 * which calls get_user. get_user parses a JSON array, copies fields md001–md011 of its first
 * object into the MD fields, and fills the views. The network call stays off the UI thread, while
 * the view updates run on the thread that created the handler.
 */
package com.mirero.dataui.userselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.dataui.files.ImageLoader;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class user_app_copy extends Activity{

	public TextView text_md001;
	public TextView text_md002;
	public TextView text_md003;
	public TextView text_md004;
	public TextView text_md005;
	public TextView text_md006;
	public TextView text_md007;
	public TextView text_md008;
	public ImageView text_md012;
	public TextView text_md009;
	public TextView text_md010;
	public TextView text_md011;
	/**
	 * These placeholder values remain until get_user parses a reply, and they also remain if
	 * parsing fails.
	 */
	public String MD001= "md01" ;
	public String MD002= "md02" ;
	public String MD003= "md03" ;
	public String MD004= "md04" ;
	public String MD005= "md05" ;
	public String MD006= "md06" ;
	public String MD007= "md07" ;
	public String MD008= "md08" ;
	public String MD009= "md09" ;
	public String MD010= "md10" ;
	public String MD011= "md11" ;
	public String MD012= "md12" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_user_app_copy);
		text_md001 = (TextView)this.findViewById(R.id.text_com1);
		text_md002 = (TextView)this.findViewById(R.id.text_com2);
		text_md003 = (TextView)this.findViewById(R.id.text_com3);
		text_md004 = (TextView)this.findViewById(R.id.text_com4);
		text_md005 = (TextView)this.findViewById(R.id.text_com5);
		text_md006 = (TextView)this.findViewById(R.id.text_com6);
		text_md007 = (TextView)this.findViewById(R.id.text_com7);
		text_md008 = (TextView)this.findViewById(R.id.text_com8);
		text_md012 = (ImageView)this.findViewById(R.id.imageView1);
		// The thread starts only after the views are looked up, because the handler writes into
		// them when the reply arrives.
		Thread postMsg = new Thread(runnable); //创建线程
		postMsg.start(); //启线程
	}

	@SuppressLint("HandlerLeak")
	Handler mhandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			get_user(val);
		}	
	};
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> item = new HashMap<String, String>();
			String reply = "";
			item.put("usridselect", "5"); // 表ID号
			item.put("md002", DemoHelper.getInstance().getCurrentUsernName() );// ID号
			reply = funicon.submit_Data(usercons.user_edit, item, "");					
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", reply);
			msg.setData(data);
			mhandler.sendMessage(msg);
		}
	};

	public void get_user(String reply) {
		JSONArray jsonarray;
		try {
			// The reply must be a JSON array whose first object has keys md001–md011. A missing
			// key throws JSONException before any setText call, so the views stay unchanged.
			jsonarray = new JSONArray(reply);
			Log.d("Response:", reply);
			JSONObject json1 = (JSONObject) jsonarray.opt(0);
			MD001 = json1.getString("md001");
			MD002 = json1.getString("md002");
			MD003 = json1.getString("md003");
			MD004 = json1.getString("md004");
			MD005 = json1.getString("md005");
			MD006 = json1.getString("md006");
			MD007 = json1.getString("md007");
			MD008 = json1.getString("md008");
			MD009 = json1.getString("md009");
			MD010 = json1.getString("md010");
			MD011 = json1.getString("md011");
			// Views are not filled one-to-one: they show md001, md003, md005, md006, md007, md009,
			// md011 and md010 in order, while md002, md004 and md008 are parsed but not displayed.
			text_md001.setText(MD001);
			text_md002.setText(MD003);
			text_md003.setText(MD005);
			text_md004.setText(MD006);
			text_md005.setText(MD007);
			text_md006.setText(MD009);
			text_md007.setText(MD011);
			text_md008.setText(MD010);
			ImageLoader imageLoader=new ImageLoader(null);
			// The image URL is the server base path plus md010, the same value shown in
			// text_md008.
			imageLoader.DisplayImage(usercons.serverurlpath+ MD010,text_md012);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
