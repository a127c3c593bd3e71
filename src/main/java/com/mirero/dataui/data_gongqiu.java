/*
 * Lets a user create, edit or delete a supply-or-demand post with optional images, uploading each
 * chosen photo and then sending the whole record to the server. onCreate reads a map from the
 * starting intent and either fills the form for editing or asks to confirm a delete. Picked or
 * captured photos go through upPhoto, and a handler message with what equal to 2 adds the returned
 * path through setImageUris. That method rebuilds the image strip and the "&&&"-joined edit_mb010
 * string. The submit and delete both call funicon.submit_Data on a background thread and post the
 * reply back through handler, finishing with RESULT_OK when it contains "ok".
 */
package com.mirero.dataui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mirero.dataui.files.HttpMultipartPost;
import com.mirero.dataui.files.ImageLoader;
import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.photo.ActivityPhtotoPop;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits the photo popup and its capture and gallery callbacks from ActivityPhtotoPop, and
 * handles the clicks of the image button and the submit button.
 */
public class data_gongqiu extends ActivityPhtotoPop implements OnClickListener{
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

	public static final String MB001 = "MB001";
	public static final String MB002 = "MB002";// 用户
	public static final String MB003 = "MB003";
	public static final String MB004 = "MB004";// 类型1：供应2：求购
	public static final String MB005 = "MB005";// 分类
	public static final String MB006 = "MB006";
	public static final String MB007 = "MB007";// 标题
	public static final String MB008 = "MB008";// 内容
	public static final String MB009 = "MB009";
	public static final String MB010 = "MB010";// 图片
	public static final String MB011 = "MB011";// 服务收费
	public static final String MB012 = "MB012";
	
	/**
	 * Only mb007, mb008 and mb011 are bound to views in onCreate; the other EditText fields are
	 * never assigned.
	 */
	private EditText mb001,mb002,mb003,mb004,mb005,mb006,mb007,mb008,mb009,mb010,mb011,mb012;
	private RadioButton gong_manButton, qiu_manButton;
	// 选择浏览图片
	public ImageLoader imageLoader; //载入图片方法

	/**
	 * 获取图片
	 */
	private ImageView iv = null;
	/**
	 * 打开系统资源管理器按钮
	 */
	private Button btn = null;
	private ProgressDialog proDialog;
	/**
	 * 上传响应码
	 */
	private int responsecode = 0;
	private String cutnameString;
	private Button submit;
	private Intent intent1;
	private String timeString="";
	
	/**
	 * Field values sent to the server. Each starts as an empty string, so any field the form never
	 * sets is sent as "".
	 */
	private  String edit_mb001 = "";
	private  String edit_mb002 = "";
	private  String edit_mb003 = "";
	private  String edit_mb004 = "";
	private  String edit_mb005 = "";
	private  String edit_mb006 = "";
	private  String edit_mb007 = "";
	private  String edit_mb008 = "";
	private  String edit_mb009 = "";
	private  String edit_mb010 = "";
	private  String edit_mb011 = "";
	private  String edit_mb012 = "";
	private Spinner spinner1;
	/**
	 * Set by whichever photo callback ran last and passed to every submit_Data call along with the
	 * field map.
	 */
	private String picPath;//照片路径
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_data_gongqiu);
		// The thread policy is relaxed to let network calls run on the UI thread without a
		// StrictMode violation; the submit and delete below run funicon.submit_Data on their own
		// threads and hand the reply back through handler.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
		
		btn = (Button) findViewById(R.id.newimage);
		mb007 = (EditText)findViewById(R.id.rpw);//标题
		mb008 = (EditText)findViewById(R.id.edit_mb008);//具体说明
		mb011 = (EditText)findViewById(R.id.edit_mb011);//设备、服务收费
		gong_manButton = (RadioButton) findViewById(R.id.radioMale);//供应
		qiu_manButton = (RadioButton)findViewById(R.id.radioFemale);//求购
		spinner1 = (Spinner)findViewById(R.id.spinner1);//分类
		submit = (Button)findViewById(R.id.postgongqiu);
		btn.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		edit_mb002 = DemoHelper.getInstance().getCurrentUsernName();
		
		// The starting intent must carry a SerMap under "gongqiudata" whose map holds an "Editbut"
		// entry. "Editbutton" fills the form, "Delbutton" asks to confirm a delete, and any other
		// value leaves a blank form for a new post.
		Intent intent = getIntent();
		//通过getExtras()取出返回的是一个Bundle实例
        SerMap serializableMap = (SerMap) intent.getExtras().get("gongqiudata");  
        Map<String, String> map = serializableMap.getMap(); //获得map 
        if(map.get("Editbut").equals("Editbutton")){//编辑跳入
        	// Keeping the record's MB002 and MB003 means a later submit sends them back with the
        	// edited fields.
        	edit_mb002 = map.get(MB002).toString();
        	edit_mb003 = map.get(MB003).toString();
        	mb007.setText(map.get(MB007).toString());
        	mb008.setText(map.get(MB008).toString());
        	mb011.setText(map.get(MB011).toString());
        	// A stored type of "1" checks the supply button; every other value checks the buy
        	// button.
        	if(map.get(MB004).equals("1")){
        		gong_manButton.setChecked(true);
        	}else{
        		qiu_manButton.setChecked(true);
        	}
        	// MB005 holds a spinner position as text, such as "2", which selects the third entry.
        	if(!map.get(MB005).equals("")){
        		spinner1.setSelection(Integer.valueOf(map.get(MB005)));
        	}        	
        	// Image paths are stored as one string joined by "&&&"; an empty MB010 would still
        	// split into one empty entry, so it adds no image path to img_s.
        	String[] imgrs = map.get(MB010).split("&&&");
			if(!map.get(MB010).equals("")){
				for(int i=0;i<imgrs.length;i++){
					img_s.add(imgrs[i]);
				}
				setImageUris("");
			}
        }
        if(map.get("Editbut").equals("Delbutton")){//删除跳入
        	edit_mb002 = map.get(MB002).toString();
        	edit_mb003 = map.get(MB003).toString();
        	new AlertDialog.Builder(this)
			.setTitle("删除确认")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only MB002 and MB003 carry record data here; the other fields go out as
					// their initial empty strings, with usridselect set to "3".
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("usridselect", "3"); // //判断更新,上传或删除usridselect
					maps.put(MB001, edit_mb001);
					maps.put(MB002, edit_mb002);
					maps.put(MB003, edit_mb003);
					maps.put(MB004, edit_mb004);
					maps.put(MB005, edit_mb005);
					maps.put(MB006, edit_mb006);
					maps.put(MB007, edit_mb007);
					maps.put(MB008, edit_mb008);
					maps.put(MB009, edit_mb009);
					maps.put(MB010, edit_mb010);
					maps.put(MB011, edit_mb011);
					maps.put(MB012, edit_mb012);
					new Thread(new Runnable() {
						public void run() {
							final String backstring = funicon.submit_Data(usercons.upLoadgongqiu, maps, picPath);
							handler.post(new Runnable() {
								public void run() {
									// A reply without "ok" leaves the activity open with no
									// message.
									if(backstring.indexOf("ok")!=-1){
										Toast.makeText(data_gongqiu.this, "操作成功",Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										intent.putExtra("myname", "1");
										// The caller sees a successful result with myname set to "1".
										setResult(RESULT_OK, intent);
										finish();
									}
								}
							});
						}
					}).start();
				}
			})
			.setNegativeButton("取消", null).show();
        }
	}
	
	 /* [显示多张图片]
		 * <p>Title: setImageUris</p>
		 * <p>Description:添加图片地址并重建全部图片控件，空串时仅刷新 </p>
		 * @param rimgurl
		 */
		List<String> img_s = new ArrayList<String>();
		/**
		 * Called with an empty string, it only rebuilds the strip from img_s. For example, with
		 * img_s holding a and b, edit_mb010 ends up "a&&&b" and two 400-by-400 tiles are added.
		 */
		@SuppressLint("NewApi")
		public void setImageUris(String rimgurl) {
			if(!rimgurl.equals("")){
			img_s.add(rimgurl);// 固定图片地址
			}
		    
		    // Only RelativeLayout children are removed, so other views in the addimages container
		    // stay. The loop walks backwards because removing a child shifts the indexes of the
		    // children after it.
		    final LinearLayout serverimg = (LinearLayout) findViewById(R.id.addimages);
		    //删除全部图片UI
			int count = serverimg.getChildCount();
			for (int i = count - 1; i >= 0; i--) {
				View view = serverimg.getChildAt(i);
				if (view instanceof RelativeLayout) {
					serverimg.removeView(view);
				}
			}
	        // edit_mb010 is cleared and rebuilt from img_s in order, so it always matches the list
	        // after any add or delete.
	        edit_mb010 ="";
			for(int w=0;w<img_s.size();w++){//循环图片地址List
				if(edit_mb010.equals("")){
					edit_mb010 = img_s.get(w);
				}else{
					edit_mb010 =edit_mb010+"&&&"+img_s.get(w);
				}
				System.out.println(edit_mb010);
				Log.e("0", edit_mb010);
				//创建显示图片的相对布局
		        final RelativeLayout wai = new RelativeLayout(this);         
		        //为相对布局设置其长宽为400
		        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(400, 400);
		        wai.setLayoutParams(lp);
		        // The tile's id is its index in img_s, which the delete button uses to find the
		        // path to remove.
		        wai.setId(w);
		        //创建显示图片的控件
		        final ImageView imageView = new ImageView(this);
		        imageView.setPadding(2, 2, 2, 5);
		        imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
		        //设置图片控件的显示类型
		        imageView. setScaleType(ImageView.ScaleType.FIT_XY);  
		        //为图片控件设置其长宽为400
		        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(400, 400);
		        imageView.setLayoutParams(lp1);
		      //创建一个删除图片的按钮
		        Button deletebtn = new Button(this);
		        deletebtn.setText("删除");
		        deletebtn.setTextSize(7);
		        deletebtn.setBackgroundColor(Color.parseColor("#ff0000"));
		        deletebtn.setTextColor(Color.parseColor("#ffffff"));
				RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(80,80);
				mp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mp.setMargins(0, 2, 2, 0); 
			    deletebtn.setLayoutParams(mp); 
			    deletebtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Removes the entry whose index equals this tile's id and then rebuilds
						// every tile, which gives the remaining tiles fresh ids. With [a,b,c],
						// deleting tile 1 leaves [a,c] with ids 0 and 1.
						for (int i =img_s.size()-1;i>=0;i--) {
							if(wai.getId()==i){
								img_s.remove(i);// 固定图片地址
							}
						}
						serverimg.removeView(wai);
						setImageUris("");
					}
				});
			    // Copying w into a final local gives each click listener its own index, so tapping
			    // a tile opens its own image in viewActivity with the server path prefix added.
			    final int k = w ;
			    imageView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(data_gongqiu.this,viewActivity.class);
						intent.putExtra("imgurl", usercons.serverurlpath+img_s.get(k));
						startActivity(intent);
					}
			    });
			    // A new ImageLoader is created for each tile, and the public imageLoader field
			    // keeps only the last one.
			    imageLoader = new ImageLoader(null);
		        //设置显示图片显示
		        imageLoader.DisplayImage(usercons.serverurlpath+img_s.get(w), imageView);
				System.out.println(usercons.serverurlpath+img_s.get(w));
		        //将图片控件添加到相对布局当中
		        wai.addView(imageView);
		        wai.addView(deletebtn);
				//将相对布局添加到图片容器
				serverimg.addView(wai);
			}
		}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 调出系统资源管理器
		case R.id.newimage:
			// Opens the inherited photo popup. Its result comes back through onCaptureComplete or
			// onGalleryComplete.
			popup(this);
			break;
		// 发布供求信息
		case R.id.postgongqiu:
			// 进行非空检测
			edit_mb007 = mb007.getText().toString();// 标题
			edit_mb008 = mb008.getText().toString();//具体说明
			edit_mb011 = mb011.getText().toString();//设备、服务收费
			// The category is sent as the spinner position, which is also what edit mode passes
			// back to setSelection.
			edit_mb005 = String.valueOf(spinner1.getSelectedItemPosition());//分类
			// The post type is "1" when supply is checked and "2" otherwise, matching the values
			// onCreate reads back in edit mode.
			if (gong_manButton.isChecked()) {
				edit_mb004 = "1";
			} else {
				edit_mb004 = "2";
			}
			if (edit_mb011.equals("")) {
				edit_mb011 = "0";//设备、服务收费为空时0
			}
			// Leaving the title or content empty shows a message and sends nothing. An empty fee
			// does not block the submit, because it was already turned into "0".
			if(edit_mb007.equals("")||edit_mb008.equals("")){
				Toast.makeText(this, "标题和内容必需输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// Falls back to the logged-in user name if the value taken in onCreate was empty.
			if(edit_mb002.equals("")){
				edit_mb002 = DemoHelper.getInstance().getCurrentUsernName();
			}
			
			HashMap<String, String> map = new HashMap<String, String>();
			// A submit sends usridselect "2", while the delete path in onCreate sends "3".
			map.put("usridselect", "2"); // 判断更新,上传或删除usridselect
			map.put(MB001, edit_mb001);
			map.put(MB002, edit_mb002);// 当前用户ID
			map.put(MB003, edit_mb003);
			map.put(MB004, edit_mb004);// 类型1：供应2：求购
			map.put(MB005, edit_mb005);// 分类
			map.put(MB006, edit_mb006);
			map.put(MB007, edit_mb007);// 标题
			map.put(MB008, edit_mb008);// 内容
			map.put(MB009, edit_mb009);
			if(!edit_mb010.equals("")){
				map.put(MB010, edit_mb010);// 图片
			}else{
				map.put(MB010, MB010);// 图片
			}
			map.put(MB011, edit_mb011);// 服务收费
			map.put(MB012, edit_mb012);
			// The button is disabled while the upload runs to stop double submits; it is
			// re-enabled, with a message, if the reply lacks "ok".
			submit.setEnabled(false);
			new Thread(new Runnable() {
				public void run() {
					// The network call runs off the UI thread, and handler.post moves the reply
					// back onto it, so the toast, setResult and the button state are changed on
					// the UI thread.
					final String backstring = funicon.submit_Data(usercons.upLoadgongqiu, map, picPath);
					handler.post(new Runnable() {
						public void run() {
							if(backstring.indexOf("ok")!=-1){
								Toast.makeText(data_gongqiu.this, "发布供求信息成功",Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("myname", "1");
								setResult(RESULT_OK, intent);
								finish();
							}else{
								submit.setEnabled(true);
								Toast.makeText(data_gongqiu.this, "发布供求信息失败",Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCaptureComplete(File captureFile) {
		// A null file is ignored, so picPath keeps its previous value and nothing is uploaded.
		if (captureFile != null) {
			picPath = captureFile.toString();
			upPhoto();
		}
	}

	@Override
	protected void onGalleryComplete(String path) {
		if (path != null) {
			picPath = path;//相册获取路径path
			upPhoto();
		}
	}
	/**
	 * Starts an HttpMultipartPost task for the file at picPath and gives it this activity's
	 * handler for its reply.
	 */
	private void upPhoto() {
                File file = new File(picPath); 
                new HttpMultipartPost(this,handler)
                .execute(new File[] { file });
	}

	/**
	 * Created as an instance field on the thread that builds the activity, so posted runnables and
	 * messages run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Only what equal to 2 is acted on, and its obj must be a String path, which
					// setImageUris appends to img_s. Other message codes are ignored.
					switch (msg.what) {
					case 2:
						String path = (String) msg.obj;
						setImageUris(path);
						break;
					}
				}

			};
}
