/*
 * Drives a posting form with a title, content, a two-way radio choice, a spinner and uploaded
 * images, opened with a SerMap record under "zhaopingdata". The record's "Editbut" value picks the
 * mode: "Editbutton" fills the form, "Delbutton" asks to confirm a delete, and any other value
 * leaves the form blank. A captured or picked image sets picPath, upPhoto hands it to
 * HttpMultipartPost with handler, and a what-2 message passes a path to setImageUris, which keeps
 * img_s and edit_mc008 in step. Saves and deletes call funicon.submit_Data on a worker thread and
 * finish with RESULT_OK when the reply contains "ok".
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

public class data_zhaoping extends ActivityPhtotoPop implements
		View.OnClickListener {
	private ImageView iv = null;
	private Button btn = null;
	private int responsecode = 0;
	/**
	 * Local path of the last captured or picked image; it is uploaded by upPhoto and also passed
	 * to submit_Data on save and on delete.
	 */
	private String picPath;
	/**
	 * Replaced by a new loader for each thumbnail that setImageUris builds.
	 */
	public ImageLoader imageLoader;
	private RadioButton gong_manButton;// 单选按钮
	private RadioButton qiu_manButton;// 单选按钮

	private EditText mc006;// 标题
	private EditText mc007;// 内容
	private EditText mc008;
	private Spinner spinner1;
	private Button submit;
	/**
	 * Each edit_mcNNN is sent under key MCNNN; edit_mc002 and edit_mc003 are read from the
	 * incoming record in edit and delete mode and sent back unchanged.
	 */
	private String edit_mc001 = "";
	private String edit_mc002 = "";// 发布人名称
	private String edit_mc003 = "";
	private String edit_mc004 = "";// 发布类型
	private String edit_mc005 = "";
	private String edit_mc006 = "";
	private String edit_mc007 = "";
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

	/**
	 * Keys used both to read the incoming record and to build the map sent to the server.
	 */
	public static final String MC001 = "MC001";
	public static final String MC002 = "MC002";
	public static final String MC003 = "MC003";
	public static final String MC004 = "MC004";
	public static final String MC005 = "MC005";
	public static final String MC006 = "MC006";// 发布标题
	public static final String MC007 = "MC007";// 发布内容
	public static final String MC008 = "MC008";// 招聘图片
	public static final String MC009 = "MC009";
	public static final String MC010 = "MC010";
	public static final String MC011 = "MC011";
	public static final String MC012 = "MC012";
	/**
	 * Image paths from img_s joined by "&&&", rebuilt from scratch on every setImageUris call; it
	 * stays "" while img_s is empty.
	 */
	private String edit_mc008 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_data_zhaoping);
		// Permits network access on the main thread; the click handlers below call submit_Data on
		// their own threads and hand the reply back through handler.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		btn = (Button) findViewById(R.id.newimage);
		mc006 = (EditText) findViewById(R.id.edit_mc006);
		mc007 = (EditText) findViewById(R.id.edit_mc007);
		gong_manButton = (RadioButton) findViewById(R.id.radioMale);
		qiu_manButton = (RadioButton) findViewById(R.id.radioFemale);
		spinner1 = (Spinner) findViewById(R.id.spinner1);

		submit = (Button) findViewById(R.id.postgongqiu);
		btn.setOnClickListener(this);
		submit.setOnClickListener(this);
		Intent intent = getIntent();
		// The caller must supply a SerMap extra with an "Editbut" entry; without extras, or
		// without that key, the calls below throw NullPointerException.
		SerMap serializableMap = (SerMap) intent.getExtras().get("zhaopingdata");
		HashMap<String, String> data = serializableMap.getMap();
		if (data.get("Editbut").equals("Editbutton")) {
			edit_mc002 = data.get(MC002).toString();
			edit_mc003 = data.get(MC003).toString();
			mc006.setText(data.get(MC006).toString());
			mc007.setText(data.get(MC007).toString());
			// "1" checks the first radio button and any other value the second, mirroring the
			// "1"/"2" that onClick writes.
			if (data.get(MC004).equals("1")) {
				gong_manButton.setChecked(true);
			} else {
				qiu_manButton.setChecked(true);
			}
			if (!data.get(MC005).equals("")) {
				// MC005 holds a spinner position as a decimal string, so "2" selects the third
				// item; a non-numeric value throws NumberFormatException.
				spinner1.setSelection(Integer.valueOf(data.get(MC005)));
			}
			// MC008 joins image paths with "&&&", e.g. "a.jpg&&&b.jpg" gives two entries. An empty
			// MC008 would still split into one empty string, so it adds nothing to img_s.
			String[] imgrs = data.get(MC008).split("&&&");
			if (!data.get(MC008).equals("")) {
				for (int i = 0; i < imgrs.length; i++) {
					img_s.add(imgrs[i]);
				}
				// An empty argument adds nothing and only rebuilds the thumbnails from the paths
				// just loaded.
				setImageUris("");
			}
		}
		// Delete mode loads only MC002 and MC003; the other fields are still "" when the confirmed
		// request goes out with usridselect "3". A reply without "ok" does nothing.
		if (data.get("Editbut").equals("Delbutton")) {
			edit_mc002 = data.get(MC002).toString();
			edit_mc003 = data.get(MC003).toString();
			new AlertDialog.Builder(this)
					.setTitle("删除确认")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("usridselect", "3");
									map.put(MC001, edit_mc001);
									map.put(MC002, edit_mc002);// 发布人名称
									map.put(MC003, edit_mc003);
									map.put(MC004, edit_mc004);
									map.put(MC005, edit_mc005);
									map.put(MC006, edit_mc006);
									map.put(MC007, edit_mc007);
									map.put(MC008, edit_mc008);
									map.put(MC009, edit_mc009);
									map.put(MC010, edit_mc010);
									map.put(MC011, edit_mc011);
									map.put(MC012, edit_mc012);

									new Thread(new Runnable() {
										public void run() {
											final String serverinfo = funicon.submit_Data(usercons.upLoadzhaoping, map,picPath);
											handler.post(new Runnable() {
												public void run() {
													if (serverinfo.indexOf("ok") != -1) {
														Toast.makeText(data_zhaoping.this, "操作成功",
																Toast.LENGTH_SHORT).show();
														// The caller receives RESULT_OK with extra "myname"
														// set to "1", the same result a successful save
														// returns.
														Intent intent = new Intent();
														intent.putExtra("myname", "1");
														data_zhaoping.this.setResult(RESULT_OK,intent);
														data_zhaoping.this.finish();
													}
												}
											});
										}
									}).start();
								}
							}).setNegativeButton("取消", null)// 设置取消按钮
					.show();
		}
	}

	@SuppressLint("NewApi")
	public void setImageUris(String rimgurl) {
		if (!rimgurl.equals("")) {
			img_s.add(rimgurl);
		}
		final LinearLayout image_Layout = (LinearLayout) findViewById(R.id.addimages);
		// 先移除已有的图片视图，再按 img_s 重新生成
		int count = image_Layout.getChildCount();
		// Walks backwards so a removal does not shift children not yet visited; only
		// RelativeLayout children are removed, so any other children of the layout stay.
		for (int j = count - 1; j >= 0; j--) {
			View child = image_Layout.getChildAt(j);
			if (child instanceof RelativeLayout) {
				image_Layout.removeView(child);
			}
		}
		edit_mc008 = "";
		for (int w = 0; w < img_s.size(); w++) {
			// A final copy of the index, for the tap listener to use.
			final int k = w;
			if (edit_mc008.equals("")) {
				edit_mc008 = img_s.get(w);
			} else {
				edit_mc008 += "&&&" + img_s.get(w);
			}

			System.out.println(img_s.get(w));
			final RelativeLayout wai = new RelativeLayout(this);
			wai.setLayoutParams(new ActionBar.LayoutParams(400, 400));
			// The frame id equals its index in img_s; the delete listener depends on this, and the
			// full rebuild after each deletion keeps ids and indexes matched.
			wai.setId(w);

			final ImageView imageView = new ImageView(this); // 创建一个ImageView
			imageView.setPadding(2, 2, 2, 5);
			imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ActionBar.LayoutParams(400, 400));

			Button deletebtn;
			// 删除按钮
			deletebtn = new Button(this);
			deletebtn.setText("删除");
			deletebtn.setTextSize(7.0f);
			deletebtn.setBackgroundColor(Color.parseColor("#ff0000"));
			deletebtn.setTextColor(Color.parseColor("#ffffff"));
			RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(80, 80);
			mp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mp.setMargins(0, 2, 2, 0);
			deletebtn.setLayoutParams(mp);
			deletebtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Removes the entry whose index equals the frame id. Example:
								// deleting frame 1 from ["a", "b", "c"] leaves ["a", "c"], and the
								// rebuild renumbers "c" as id 1.
								for (int i = img_s.size() - 1; i >= 0; i--) {
									if (wai.getId() == i) {
										img_s.remove(i);
									}
								}
								image_Layout.removeView(wai);
								setImageUris("");
							}
						});
			imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(data_zhaoping.this,
									viewActivity.class);
							// The full image address is the server prefix plus the stored relative
							// path; k fixes which entry this frame opens.
							intent.putExtra("imgurl", usercons.serverurlpath
									+ img_s.get(k));
							startActivity(intent);
						}
					});
			imageLoader = new ImageLoader(null);
			imageLoader.DisplayImage(usercons.serverurlpath + img_s.get(w),
					imageView);
			wai.addView(imageView);
			wai.addView(deletebtn);
			image_Layout.addView(wai);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newimage:
			// Opens the image picker; its result comes back through onCaptureComplete or
			// onGalleryComplete.
			popup(this);
			break;
		case R.id.postgongqiu:
			edit_mc006 = mc006.getText().toString();
			edit_mc007 = mc007.getText().toString();
			// Only the position is sent.
			edit_mc005 = String.valueOf(spinner1.getSelectedItemPosition());

			if (gong_manButton.isChecked()) {
				// The first radio button maps to "1" and the other to "2", the values onCreate
				// reads back from MC004.
				edit_mc004 = "1";
			} else {
				edit_mc004 = "2";
			}
			if (edit_mc006.equals("") || edit_mc007.equals("")) {
				Toast.makeText(data_zhaoping.this, "标题和内容必需输入",
						Toast.LENGTH_SHORT).show();
			} else {
				// A new post takes the current user's name; an edited record keeps the name it
				// came with.
				if (edit_mc002.equals("")) {
					edit_mc002 = DemoHelper.getInstance().getCurrentUsernName();
				}

				// 提交表单数据，发布招聘信息
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("usridselect", "2");
				map.put(MC001, edit_mc001);
				map.put(MC002, edit_mc002);// 发布人名称
				map.put(MC003, edit_mc003);
				map.put(MC004, edit_mc004);
				map.put(MC005, edit_mc005);
				map.put(MC006, edit_mc006);
				map.put(MC007, edit_mc007);
				if (!edit_mc008.equals("")) {
					map.put(MC008, edit_mc008);// 图片
				} else {
					// With no images, the literal "MC008" is sent under the MC008 key instead of
					// an empty value.
					map.put(MC008, "MC008");// 图片
				}
				map.put(MC009, edit_mc009);
				map.put(MC010, edit_mc010);
				map.put(MC011, edit_mc011);
				map.put(MC012, edit_mc012);
				// Disabled while the call runs to stop double submission, and re-enabled with a
				// message after a failed reply.
				submit.setEnabled(false);
				// The request runs off the main thread, and handler.post brings the reply back to
				// the main thread, where handler was created, for the UI updates.
				new Thread(new Runnable() {
					public void run() {
						final String reply = funicon.submit_Data(usercons.upLoadzhaoping, map, picPath);
						handler.post(new Runnable() {
							public void run() {
								if (reply.indexOf("ok") != -1) {
									Toast.makeText(data_zhaoping.this, "发布招聘信息成功",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("myname", "1");
									data_zhaoping.this.setResult(RESULT_OK,intent);
									data_zhaoping.this.finish();
								} else {
									submit.setEnabled(true);
									Toast.makeText(data_zhaoping.this, "发布招聘信息失败",
											Toast.LENGTH_SHORT).show();
								}
								// The raw reply is logged on success and on failure.
								Log.e("server", reply);
							}
						});
					}
				}).start();
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCaptureComplete(File captureFile) {
		if (captureFile != null) {
			picPath = captureFile.toString();
			upPhoto();
		}
	}

	@Override
	protected void onGalleryComplete(String path) {
		if (path != null) {
			picPath = path;
			upPhoto();
		}
	}

	/**
	 * Ordered relative paths of the attached images; the source for both the thumbnails and
	 * edit_mc008.
	 */
	List<String> img_s = new ArrayList<String>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String url = (String) msg.obj;
				setImageUris(url);
				break;
			}
		}
	};

	private String edit_mc009 = "";
	private String edit_mc010 = "";
	private String edit_mc011 = "";
	private String edit_mc012 = "";

	private void upPhoto() {

		// Needs picPath set; both capture callbacks assign it just before calling this.
		File imgFile = new File(picPath);
		new HttpMultipartPost(data_zhaoping.this, handler).execute(imgFile);
	}

	private ProgressDialog proDialog;
	@SuppressLint("HandlerLeak")
	Handler PostHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(data_zhaoping.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(data_zhaoping.this, "上传成功", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	private String cutnameString;
	private String timeString;
	private Intent intent1;

}
