/*
 * Shows one record received as a SerMap under "zhaopingdata" in the wd_view_zhaoping layout, after
 * the same login redirect as the other detail screens. The MC values fill the zhao_mc views and
 * the MA values fill the zhao_ma views. The MC008 value is both shown as text and split on "&&&"
 * into the strings for the slide show. The MC002 value is captured once; one button uses it as the
 * chat userId and the other as the number for a direct call.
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

public class view_zhaoping extends Activity {
	/**
	 * Map keys for this record type. The MA keys are the same strings as in the other detail
	 * screens, while the MC keys take the place of the MB ones.
	 */
	public static final String MC001 = "MC001";
	public static final String MC002 = "MC002";
	public static final String MC003 = "MC003";
	public static final String MC004 = "MC004";
	public static final String MC005 = "MC005";
	public static final String MC006 = "MC006";
	public static final String MC007 = "MC007";
	public static final String MC008 = "MC008";
	public static final String MC009 = "MC009";
	public static final String MC010 = "MC010";
	public static final String MC011 = "MC011";
	public static final String MC012 = "MC012";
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
		// finish() does not stop the rest of onCreate, so a logged-out user returns here.
		if (!DemoHelper.getInstance().isLoggedIn()) {
			startActivity(new Intent(view_zhaoping.this, LoginActivity.class));
			finish();
			return;
		}
		
		setContentView(R.layout.wd_view_zhaoping);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// A SerMap must arrive under "zhaopingdata", not the "gongqiudata" key the other screens
		// read. Missing extras or a missing entry cause a NullPointerException at getMap, and
		// another type causes a ClassCastException.
		SerMap serializableMap = (SerMap) bundle.get("zhaopingdata");
		HashMap<String, String> map = serializableMap.getMap();

		//供求信息
		TextView zhao_mc001=	(TextView)findViewById(R.id.zhao_mc001);
		TextView zhao_mc002=	(TextView)findViewById(R.id.zhao_mc002);
		TextView zhao_mc003=	(TextView)findViewById(R.id.zhao_mc003);
		TextView zhao_mc004=	(TextView)findViewById(R.id.zhao_mc004);
		TextView zhao_mc005=	(TextView)findViewById(R.id.zhao_mc005);
		TextView zhao_mc006=	(TextView)findViewById(R.id.zhao_mc006);
		TextView zhao_mc007=	(TextView)findViewById(R.id.zhao_mc007);
		TextView zhao_mc008=	(TextView)findViewById(R.id.zhao_mc008);
		TextView zhao_mc009=	(TextView)findViewById(R.id.zhao_mc009);
		TextView zhao_mc010=	(TextView)findViewById(R.id.zhao_mc010);
		TextView zhao_mc011=	(TextView)findViewById(R.id.zhao_mc011);
		TextView zhao_mc012=	(TextView)findViewById(R.id.zhao_mc012);
		
		//公司信息
		TextView zhao_ma001=	(TextView)findViewById(R.id.zhao_ma001);
		TextView zhao_ma002=	(TextView)findViewById(R.id.zhao_ma002);
		TextView zhao_ma003=	(TextView)findViewById(R.id.zhao_ma003);
		TextView zhao_ma004=	(TextView)findViewById(R.id.zhao_ma004);
		TextView zhao_ma005=	(TextView)findViewById(R.id.zhao_ma005);
		TextView zhao_ma006=	(TextView)findViewById(R.id.zhao_ma006);
		TextView zhao_ma007=	(TextView)findViewById(R.id.zhao_ma007);
		TextView zhao_ma008=	(TextView)findViewById(R.id.zhao_ma008);
		TextView zhao_ma009=	(TextView)findViewById(R.id.zhao_ma009);
		TextView zhao_ma010=	(TextView)findViewById(R.id.zhao_ma010);
		TextView zhao_ma011=	(TextView)findViewById(R.id.zhao_ma011);
		TextView zhao_ma012=	(TextView)findViewById(R.id.zhao_ma012);

		
		
		// Each key read must be in the map, or toString() on the null throws a
		// NullPointerException. Only MC001 goes through funicon.sub_date, and MC007 gets five
		// leading spaces.
		zhao_mc001.setText(funicon.sub_date(map.get(MC001).toString()));
		zhao_mc002.setText((map.get(MC002)).toString());
		zhao_mc003.setText((map.get(MC003)).toString());
		zhao_mc004.setText((map.get(MC004)).toString());
		zhao_mc005.setText((map.get(MC005)).toString());
		zhao_mc006.setText((map.get(MC006)).toString());
		zhao_mc007.setText("     "+(map.get(MC007)).toString());
		zhao_mc008.setText((map.get(MC008)).toString());
		zhao_ma001.setText((map.get(MA001)).toString());
		zhao_ma002.setText((map.get(MA002)).toString());
		zhao_ma003.setText((map.get(MA003)).toString());
		zhao_ma004.setText((map.get(MA004)).toString());
		zhao_ma005.setText((map.get(MA005)).toString());
		zhao_ma006.setText((map.get(MA006)).toString());
		zhao_ma007.setText((map.get(MA007)).toString());
		zhao_ma008.setText((map.get(MA008)).toString());
		zhao_ma009.setText((map.get(MA009)).toString());
		zhao_ma010.setText((map.get(MA010)).toString());
		zhao_ma011.setText((map.get(MA011)).toString());
		// Four no_image drawables go with the image strings, whatever the number of pieces MC008
		// yields.
		List<Integer> imageUris = new ArrayList<Integer>();
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		imageUris.add(R.drawable.no_image);
		// MC008 is split on the literal "&&&". "a&&&b&&&c" gives three strings, a value without
		// the separator gives one, and trailing empty pieces are dropped.
		String splimg = map.get(MC008).toString();
		String[] imgrs = splimg.split("&&&");
	
		// This layout's slide show id is zhaoping_view, not the gongqi_view used by the other two
		// screens.
		mSlideShowView = (SlideShowView) findViewById(R.id.zhaoping_view);
		mSlideShowView.setImageUris(imageUris, imgrs);
		// Final so both anonymous listeners can capture it. It is read once here, so both buttons
		// use the MC002 value as it was when the screen was created.
		final String number = (map.get(MC002)).toString();
		Button phone_ber1 = (Button) findViewById(R.id.phone_ber1);
		phone_ber1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view_zhaoping.this.startActivity(new Intent(view_zhaoping.this,ChatActivity.class).putExtra("userId", number));
			}
		});
		Button phone_ber2 = (Button) findViewById(R.id.phone_ber2);
		phone_ber2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission. The
				// number is appended as is, so "12345" becomes "tel:12345".
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(intent);
			}
		});
	
		}

	
}
