/*
 * Runs the identity-verification screen, where the user uploads two ID images and then submits
 * them for review. Each image is chosen through the inherited photo popup and uploaded at once
 * with HttpMultipartPost, and its reply reaches mhandler as message 2; that server path is shown
 * and stored in text_ma008 or text_ma009, depending on selectimg. Submit posts these paths from a
 * worker thread, and the result comes back as message 1. On success the returned record is cached
 * as scrma.json and the activity finishes with RESULT_OK. At start, get_user prefills the form
 * from that cached file and sets the screen to match the verification status.
 */
package com.mirero.dataui.userselect;

import android.app.ProgressDialog;
import android.content.Intent;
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

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class user_rz extends ActivityPhtotoPop {
	public Button btn_ma008, btn_ma009;
	public TextView text_ma006,text_ma008,text_ma009,text_tel;
	private Button submit, newimage;
	private String picPath;
	private ProgressDialog proDialog;
	private Intent intent1;
	private EditText ma001, ma002, ma003, ma004, ma005, ma006, ma007, ma008,
			ma009, ma010, ma011,ma012;
	public ImageLoader imageLoader;
	
	public ImageView userpic1,userpic2; //显示图片
	
	private String timeString = "";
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
	
	public String MA001 = "";
	public String MA002 = "";
	public String MA003 = "";
	public String MA004 = "";
	public String MA005 = "";
	public String MA006 = "";
	public String MA007 = "";
	public String MA008 = "";
	public String MA009 = "";
	public String MA010 = "";
	public String MA011 = "";
	public String MA012 = "";
	/**
	 * Picks the slot that the next upload reply fills: 1 means userpic1 and text_ma008, 2 means
	 * userpic2 and text_ma009. It is set just before the popup opens, and it is read again when
	 * the reply arrives.
	 */
	public int selectimg = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_user_rz);

		btn_ma008 = (Button) findViewById(R.id.btn_ma008);
		btn_ma009 = (Button) findViewById(R.id.btn_ma009);
		ma012 = (EditText) findViewById(R.id.input_ma012);
		text_ma006 = (TextView) findViewById(R.id.text_ma006);
		text_ma008 = (TextView) findViewById(R.id.text_ma008);
		text_ma009 = (TextView) findViewById(R.id.text_ma009);
		submit = (Button)findViewById(R.id.postgongqiu);
		
		// This is the default user name; get_user overwrites it with the cached MA002 when
		// scrma.json parses.
		edit_ma002=DemoHelper.getInstance().getCurrentUsernName();

		userpic1 = (ImageView) this.findViewById(R.id.pic1);
		userpic2 = (ImageView) this.findViewById(R.id.pic2);
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取注册信息内容
				edit_ma008 = text_ma008.getText().toString();
				edit_ma009 = text_ma009.getText().toString();
				edit_ma012 = ma012.getText().toString();
				// 判断信息
				if (edit_ma008.equals("") || edit_ma009.equals("")) {
					Toast.makeText(user_rz.this, "没有身份证图片", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					//本按钮控制是否能重复发布
					submit.setEnabled(false);
					//设置线程发布数据
					new Thread(runnable).start();
				}
			}
		});
		
		btn_ma008.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectimg = 1;
				popup(user_rz.this);
			}
		});
		btn_ma009.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectimg = 2;
				popup(user_rz.this);
			}
		});
		
		userpic1.setOnClickListener(new View.OnClickListener(){public void onClick(View v){
			}
		});
		
		// Runs after every view is bound and every listener is attached, because it writes into
		// the text views and may disable the buttons.
		get_user();

	}

	@Override
	protected void onCaptureComplete(File captureFile) {
		if (captureFile != null) {
			picPath = captureFile.toString();
			upPhoto();
		}
	}

	//本地图片路径
	@Override
	protected void onGalleryComplete(String path) {
		if (path != null) {
			picPath = path;
			upPhoto();
		}

	}

	private void upPhoto() {
		File file = new File(picPath);
		// The upload reports through mhandler; the case 2 branch below treats the reply as a path
		// relative to usercons.serverurlpath.
		new HttpMultipartPost(this, mhandler).execute(file);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both message kinds carry a String reply in obj.
			String reply = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// Any reply that contains "ok" anywhere counts as success.
				if (reply.indexOf("ok") != -1) {
					if (reply.length() > 10) {
						// Keeps the text from the first "{" to the last "}" and wraps it in
						// brackets, so get_user can parse it as element 0 of a JSONArray. For
						// example, ok{"ma001":"a"} becomes [{"ma001":"a"}]. Replies of 10
						// characters or fewer are not saved.
						reply = reply.substring(reply.indexOf("{"),
								reply.lastIndexOf("}") + 1);
						reply = "[" + reply + "]";
						funicon.TextToFile(reply, usercons.jsonpath,
								"scrma.json"); // 保存用户信息到本机
					}
					Toast.makeText(user_rz.this, "提交成功....", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					// Tells the calling activity that verification data was submitted.
					intent.putExtra("myname", "1");
					setResult(RESULT_OK, intent);
					user_rz.this.finish();
				} else {
					// Re-enables submit so the user can retry after a failed reply.
					submit.setEnabled(true);
					Toast.makeText(user_rz.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				imageLoader = new ImageLoader(null);
				if(selectimg==1){
				imageLoader.DisplayImage(usercons.serverurlpath + reply,
						userpic1);// 网络图片显示
				text_ma008.setText(reply);
				}
				if(selectimg==2){
				imageLoader.DisplayImage(usercons.serverurlpath + reply,
						userpic2);// 网络图片显示
				text_ma009.setText(reply);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 线程用来 提交数据
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("usridselect", "6");
			params.put("MA002", edit_ma002);
			// An empty field falls back to the path loaded from the cached record.
			if (!(edit_ma008.equals(""))) {
				params.put("MA008", edit_ma008);
			} else {
				params.put("MA008", MA008);
			}
			if (!(edit_ma009.equals(""))) {
				params.put("MA009", edit_ma009);
			} else {
				params.put("MA009", MA009);
			}
			params.put("MA012", edit_ma012);
			
			// This network call blocks, so it runs on this worker thread; picPath is the path of
			// the image chosen last. The trim strips surrounding whitespace before the handler
			// searches for "ok".
			String result = funicon.submit_Data(usercons.user_edit, params,
					picPath).trim();
			Message msg = mhandler.obtainMessage();
			// what=1 sends the reply to the submit-result branch, which runs on the main thread
			// where mhandler was created.
			msg.what = 1;
			msg.obj = result;
			mhandler.sendMessage(msg);
		}
	};

	public void get_user() {
		// Reads the record that the success branch of mhandler saves.
		String scrma = funicon.FileToText(usercons.jsonpath, "scrma.json");
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(scrma);
			Log.d("Response:", scrma);

			// The cached file is a one-element array, so only element 0 is read.
			JSONObject json1 = (JSONObject) jsonarray.opt(0);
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
			// Prefilling these fields lets submit pass its empty check without new uploads.
			text_ma008.setText(MA008);
			text_ma009.setText(MA009);
			ma012.setText(MA012);
			edit_ma002 = MA002;
			// MA006 is the verification status: 0 is unverified, 1 is pending and locks every
			// button, 2 is rejected and offers a re-upload, and 3 is verified and locks every
			// button. A non-numeric value leaves the default labels.
			if (funicon.isNumeric(MA006)) {
				switch (Integer.valueOf(MA006)) {
				case 0:
					text_ma006.setText("未认证,认证商户送1000元");
					break;
				case 1:
					text_ma006.setText("待认证");
					submit.setText("身份证已传等待认证...");
					btn_ma008.setEnabled(false);
					btn_ma009.setEnabled(false);
					submit.setEnabled(false);
					break;
				case 2:
					text_ma006.setText("未通过");
					submit.setText("重新上传");
					break;
				case 3:
					text_ma006.setText("已认证");
					submit.setText("你已认证成功...");
					btn_ma008.setEnabled(false);
					btn_ma009.setEnabled(false);
					submit.setEnabled(false);
					break;
				}
			}
			// 获取网络图片并显示
			ImageLoader iLoader1 = new ImageLoader(null);
			iLoader1.DisplayImage(usercons.serverurlpath + MA008,userpic1);//显示网络图片
			
			ImageLoader iLoader2 = new ImageLoader(null);
			iLoader2.DisplayImage(usercons.serverurlpath + MA009,userpic2);//显示网络图片
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
