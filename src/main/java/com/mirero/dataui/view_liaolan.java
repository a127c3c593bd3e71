/*
 * Shows one record received as a SerMap under "gongqiudata" in the same layout that view_gongqiu
 * uses. The MB and MA values go to text views, the "&&&"-separated MB010 value goes to the slide
 * show, and MB002 goes to a chat button and a call button. It keeps the login redirect but, unlike
 * view_gongqiu, it neither changes the StrictMode policy nor starts a background submit, so
 * opening this screen only displays data.
 */
package com.mirero.dataui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.SlideShowView;
import com.mirero.dataui.files.funicon;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;
import com.mirero.shidiaoxianhuo.ui.ChatActivity;
import com.mirero.shidiaoxianhuo.ui.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class view_liaolan extends Activity {
	/**
	 * Map keys that match the gong_mb and gong_ma view ids of the shared layout, so this screen
	 * and view_gongqiu rely on the same key set in the incoming map.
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
	private SlideShowView mSlideShowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// finish() does not end onCreate, so a user who is not logged in returns here before the
		// code below.
		if (!DemoHelper.getInstance().isLoggedIn()) {
			startActivity(new Intent(view_liaolan.this, LoginActivity.class));
			finish();
			return;
		}

		// The layout is wd_view_gongqiu, so every R.id looked up below must exist in it.
		// findViewById returns null for an id it cannot find, and the later setText call on that
		// view then throws.
		setContentView(R.layout.wd_view_gongqiu);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// A SerMap must arrive under "gongqiudata". Missing extras or a missing entry lead to a
		// NullPointerException at getMap, and another type leads to a ClassCastException on the
		// cast.
		SerMap serializableMap = (SerMap) bundle.get("gongqiudata");
		// Here the map is a local variable because no other code in this class needs it.
		HashMap<String, String> map = serializableMap.getMap();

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

		// Every key read must be present, since toString() on an absent key's null throws a
		// NullPointerException. MB001 alone goes through funicon.sub_date; the rest are shown as
		// stored, and MB008 gets five leading spaces.
		gong_mb001.setText(funicon.sub_date(map.get(MB001).toString()));
		gong_mb002.setText((map.get(MB002)).toString());
		gong_mb003.setText((map.get(MB003)).toString());
		gong_mb004.setText((map.get(MB004)).toString());
		gong_mb005.setText((map.get(MB005)).toString());
		gong_mb006.setText((map.get(MB006)).toString());
		gong_mb007.setText((map.get(MB007)).toString());
		gong_mb008.setText("     "+(map.get(MB008)).toString());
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
		// Four no_image drawables are passed with the image strings, regardless of how many
		// strings MB010 yields.
		List<Integer> imageUris = new ArrayList<Integer>();
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		
		// Splits on the literal "&&&". "x&&&y" gives two strings, a value with no separator gives
		// one, and trailing empty pieces are dropped.
		String[] imgrs = map.get(MB010).toString().split("&&&");
		mSlideShowView = (SlideShowView) findViewById(R.id.gongqi_view);
		mSlideShowView.setImageUris(imageUris, imgrs);
		// Final so the listeners can capture it. MB002 is both the chat userId and the dialled
		// number.
		final String number = (map.get(MB002)).toString();
		Button phone_ber1 = (Button) findViewById(R.id.phone_ber1);
		phone_ber1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view_liaolan.this.startActivity(new Intent(view_liaolan.this,ChatActivity.class).putExtra("userId", number));
			}
		});
		Button phone_ber2 = (Button) findViewById(R.id.phone_ber2);
		phone_ber2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
				// permission. The number is appended unchanged, so "12345" becomes "tel:12345".
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(intent);
			}
		});
	}
}
