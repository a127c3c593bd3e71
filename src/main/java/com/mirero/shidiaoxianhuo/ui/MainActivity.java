/*
 * Shows the home screen: a search box whose trimmed text is passed to soActivity as the "sodata"
 * extra, and four radio buttons that each start one index activity. A receiver registered for the
 * "closeMain" action lives as long as this activity and finishes it when that broadcast arrives.
 */
package com.mirero.shidiaoxianhuo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mirero.dataui.index1Activity;
import com.mirero.dataui.index2Activity;
import com.mirero.dataui.index3Activity;
import com.mirero.dataui.index4Activity;
import com.mirero.dataui.soActivity;
import com.mirero.shidiaoxianhuo.R;

/**
 * 首页:搜索框,以及首页、供求、招聘、我的四个入口
 */
public class MainActivity extends Activity {
	private EditText sotext;
	private Button sobtn;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;

	/**
	 * 收到 closeMain 广播时关闭本页面(退出登录)
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_main);
		sotext = (EditText) findViewById(R.id.so_gong_text1);
		sobtn = (Button) findViewById(R.id.so_gong_btn1);
		sobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, soActivity.class);
				// Empty text is still sent, as an empty string; nothing blocks a blank search.
				intent.putExtra("sodata", sotext.getText().toString().trim());
				startActivity(intent);
			}
		});

		radio0 = (RadioButton) findViewById(R.id.radio_button0);
		// Each tap starts a separate activity instead of switching content inside this one, so
		// this screen stays underneath it.
		radio0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, index1Activity.class));
			}
		});

		radio1 = (RadioButton) findViewById(R.id.radio_button1);
		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, index2Activity.class));
			}
		});

		radio2 = (RadioButton) findViewById(R.id.radio_button2);
		radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, index3Activity.class));
			}
		});

		radio3 = (RadioButton) findViewById(R.id.radio_button3);
		radio3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, index4Activity.class));
			}
		});

		// Registered here and removed in onDestroy, so the receiver lives exactly as long as the
		// activity; without the removal the framework reports a leaked receiver on destroy.
		registerReceiver(closeReceiver, new IntentFilter("closeMain"));
	}

	@Override
	protected void onDestroy() {
		// Matches the single registerReceiver in onCreate; a second unregister of the same
		// receiver would throw.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
