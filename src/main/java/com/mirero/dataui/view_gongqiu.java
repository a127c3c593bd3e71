/*
 * Shows one record passed in through the launching Intent as a SerMap of field codes to strings.
 * It fills two groups of text views from it, the MB fields and the MA fields, feeds the
 * "&&&"-separated MB010 value to a slide show, and wires two buttons that open a chat with, or
 * phone, the MB002 value. A login check runs first and sends logged-out users to LoginActivity.
 * Once the screen is filled, onCreate starts a background thread whose runnable adds two entries
 * to the same map field, hands the map to funicon.submit_Data and logs the reply.
 */
package com.mirero.dataui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.SlideShowView;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.ChatActivity;
import com.mirero.shidiaoxianhuo.ui.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class view_gongqiu extends Activity {
	/**
	 * Keys of the SerMap entries. The MB keys feed the views whose ids start with gong_mb and the
	 * MA keys those starting with gong_ma, so each key must match what the sending screen put into
	 * the map.
	 */
	public static final String MB001 = "MB001";
	public static final String MB002 = "MB002";
	public static final String MB003 = "MB003";
	public static final String MB004 = "MB004";
	public static final String MB005 = "MB005";
	public static final String MB006 = "MB006";
	public static final String MB007 = "MB007";
	public static final String MB008 = "MB008";
	public static final String MB009 = "MB009";
	public static final String MB010 = "MB010";
	public static final String MB011 = "MB011";
	public static final String MB012 = "MB012";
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

	private int responsecode = 0;

	/**
	 * Kept as a field, not a local, because the runnable reads and extends it on its own thread
	 * after onCreate has filled the views. It stays null until onCreate reaches the extras lookup.
	 */
	HashMap<String, String> map;

	private SlideShowView mSlideShowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// finish() does not end onCreate, so a logged-out user returns here, before the extras
		// lookups below and the background submit.
		if (!DemoHelper.getInstance().isLoggedIn()) {
			startActivity(new Intent(view_gongqiu.this, LoginActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.wd_view_gongqiu);
		// StrictMode exists from API level 9 (GINGERBREAD). On later levels the UI thread's policy
		// is replaced by one that permits everything, so no StrictMode thread check is reported
		// for work done on this thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching Intent must carry a SerMap under "gongqiudata". With no extras or no such
		// entry, getMap below throws a NullPointerException, and a value of another type throws a
		// ClassCastException on the cast.
		SerMap serializableMap = (SerMap) bundle.get("gongqiudata");
		map = serializableMap.getMap();

		// 供求信息
		TextView gong_mb001 = (TextView) findViewById(R.id.gong_mb001);
		TextView gong_mb002 = (TextView) findViewById(R.id.gong_mb002);
		TextView gong_mb003 = (TextView) findViewById(R.id.gong_mb003);
		TextView gong_mb004 = (TextView) findViewById(R.id.gong_mb004);
		TextView gong_mb005 = (TextView) findViewById(R.id.gong_mb005);
		TextView gong_mb006 = (TextView) findViewById(R.id.gong_mb006);
		TextView gong_mb007 = (TextView) findViewById(R.id.gong_mb007);
		TextView gong_mb008 = (TextView) findViewById(R.id.gong_mb008);
		TextView gong_mb009 = (TextView) findViewById(R.id.gong_mb009);
		TextView gong_mb010 = (TextView) findViewById(R.id.gong_mb010);
		TextView gong_mb011 = (TextView) findViewById(R.id.gong_mb011);
		TextView gong_mb012 = (TextView) findViewById(R.id.gong_mb012);

		// 公司信息
		TextView gong_ma001 = (TextView) findViewById(R.id.gong_ma001);
		TextView gong_ma002 = (TextView) findViewById(R.id.gong_ma002);
		TextView gong_ma003 = (TextView) findViewById(R.id.gong_ma003);
		TextView gong_ma004 = (TextView) findViewById(R.id.gong_ma004);
		TextView gong_ma005 = (TextView) findViewById(R.id.gong_ma005);
		TextView gong_ma006 = (TextView) findViewById(R.id.gong_ma006);
		TextView gong_ma007 = (TextView) findViewById(R.id.gong_ma007);
		TextView gong_ma008 = (TextView) findViewById(R.id.gong_ma008);
		TextView gong_ma009 = (TextView) findViewById(R.id.gong_ma009);
		TextView gong_ma010 = (TextView) findViewById(R.id.gong_ma010);
		TextView gong_ma011 = (TextView) findViewById(R.id.gong_ma011);
		TextView gong_ma012 = (TextView) findViewById(R.id.gong_ma012);

		// Every key read here must be in the map, because toString() on a missing key's null
		// throws a NullPointerException and ends onCreate. Only MB001 passes through
		// funicon.sub_date before display; the other values are shown as stored.
		gong_mb001.setText(funicon.sub_date(map.get(MB001).toString()));
		gong_mb002.setText((map.get(MB002)).toString());
		gong_mb003.setText((map.get(MB003)).toString());
		gong_mb004.setText((map.get(MB004)).toString());
		gong_mb005.setText((map.get(MB005)).toString());
		gong_mb006.setText((map.get(MB006)).toString());
		gong_mb007.setText((map.get(MB007)).toString());
		// The five leading spaces shift the start of the MB008 text in its view.
		gong_mb008.setText("     " + (map.get(MB008)).toString());
		gong_mb009.setText((map.get(MB009)).toString());
		gong_mb010.setText((map.get(MB010)).toString());
		gong_mb011.setText((map.get(MB011)).toString());
		gong_mb012.setText((map.get(MB012)).toString());

		gong_ma001.setText((map.get(MA001)).toString());
		gong_ma002.setText((map.get(MA002)).toString());
		gong_ma003.setText((map.get(MA003)).toString());
		gong_ma004.setText((map.get(MA004)).toString());
		gong_ma005.setText((map.get(MA005)).toString());
		gong_ma006.setText((map.get(MA006)).toString());
		gong_ma007.setText((map.get(MA007)).toString());
		gong_ma008.setText((map.get(MA008)).toString());
		gong_ma009.setText((map.get(MA009)).toString());
		gong_ma010.setText((map.get(MA010)).toString());
		gong_ma011.setText((map.get(MA011)).toString());

		// Four no_image drawables go to the slide show along with the image strings, however many
		// strings MB010 yields.
		List<Integer> imageUris = new ArrayList<Integer>();
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);

		// Splits on the literal "&&&", which holds no regex metacharacters. "a.jpg&&&b.jpg" gives
		// two strings, a value without the separator gives one, and trailing empty pieces are
		// dropped, so "a.jpg&&&" gives just "a.jpg".
		String[] imgrs = map.get(MB010).toString().split("&&&");
		mSlideShowView = (SlideShowView) findViewById(R.id.gongqi_view);
		mSlideShowView.setImageUris(imageUris, imgrs);
		// Final so both anonymous listeners can capture it. The same MB002 value serves as the
		// chat userId and as the phone number.
		final String number = (map.get(MB002)).toString();
		Button phone_ber1 = (Button) findViewById(R.id.phone_ber1);
		phone_ber1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view_gongqiu.this.startActivity(new Intent(view_gongqiu.this, ChatActivity.class).putExtra("userId", number));
			}
		});
		Button phone_ber2 = (Button) findViewById(R.id.phone_ber2);
		phone_ber2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_CALL places the call at once instead of opening the dialer, so it needs
				// the CALL_PHONE permission. The number is appended unchanged, so "12345" becomes
				// the URI "tel:12345".
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(intent);
			}
		});

		// Runs after the views are filled, so the submit happens whenever a logged-in user opens
		// the page.
		startThread();

	}

	/**
	 * Each call starts a new plain Thread. Nothing keeps or joins it, so the submit may still be
	 * running after the activity has finished.
	 */
	public void startThread() {
		Thread th = new Thread(runnable);
		th.start();
	}

	// Submits the shown record, tagged with the current user, to the server
	Runnable runnable = new Runnable() {
		// Runs off the UI thread. The two puts come before submit_Data so that the submitted map
		// carries "usridselect" set to "2" and the current user name under "MF002", alongside the
		// shown fields. The reply string is written to the error log under the tag "liaolui".
		public void run() {
			// The puts below also add "usridselect" and "MF002" to the map the activity shows.
			map.put("usridselect", "2");
			map.put("MF002", DemoHelper.getInstance().getCurrentUsernName());
			String reply = funicon.submit_Data(usercons.mylisthis, map, "");
			Log.e("liaolui", reply);
		}
	};
}
