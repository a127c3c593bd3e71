/*
 * Binds a list of records, each a map of MA and MB keys, to rows of wd_edit_gongqiu_item, showing
 * every field plus the first image listed in MB010. Each row has view, edit and delete buttons.
 * Each button writes an "Editbut" value ("Viewbutton", "Editbutton" or "Delbutton") into the row's
 * record, wraps the record in a SerMap under "gongqiudata" and starts view_gongqiu or data_gongqiu
 * for a result. The list is held by reference, so those writes land in the caller's records.
 */
package com.mirero.dataui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.dataui.files.ImageLoader;
import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class edit_gongqiu_Adapter extends BaseAdapter {
	private Activity activity;
	/**
	 * The caller's list, not a copy; getCount and getItem read it directly, and the button
	 * listeners write into its maps.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Taken from this adapter's activity and held per instance, so it does not outlive the adapter.
	 */
	private LayoutInflater inflater = null;
	/**
	 * One loader per adapter, built on the application context and shared by every row.
	 */
	public ImageLoader imageLoader;

	public edit_gongqiu_Adapter(Activity a,
			ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled convertView is reused as is, so every field and listener below is set again
		// on each call to replace the values left by the previous row.
		if (convertView == null)
			vi = inflater.inflate(R.layout.wd_edit_gongqiu_item, null);
		TextView text_mb001 = (TextView) vi.findViewById(R.id.text_mb001);
		TextView text_mb002 = (TextView) vi.findViewById(R.id.text_mb002);
		TextView text_mb003 = (TextView) vi.findViewById(R.id.text_mb003);
		TextView text_mb004 = (TextView) vi.findViewById(R.id.text_mb004);
		TextView text_mb005 = (TextView) vi.findViewById(R.id.text_mb005);
		TextView text_mb006 = (TextView) vi.findViewById(R.id.text_mb006);

		TextView text_mb007 = (TextView) vi.findViewById(R.id.text_mb007);
		TextView text_mb008 = (TextView) vi.findViewById(R.id.text_mb008);
		TextView text_mb009 = (TextView) vi.findViewById(R.id.text_mb009);
		TextView text_mb010 = (TextView) vi.findViewById(R.id.text_mb010);
		TextView text_mb011 = (TextView) vi.findViewById(R.id.text_mb011);
		TextView text_mb012 = (TextView) vi.findViewById(R.id.text_mb012);

		TextView text_ma001 = (TextView) vi.findViewById(R.id.text_ma001);
		TextView text_ma002 = (TextView) vi.findViewById(R.id.text_ma002);
		TextView text_ma003 = (TextView) vi.findViewById(R.id.text_ma003);
		TextView text_ma004 = (TextView) vi.findViewById(R.id.text_ma004);
		TextView text_ma005 = (TextView) vi.findViewById(R.id.text_ma005);
		TextView text_ma006 = (TextView) vi.findViewById(R.id.text_ma006);

		TextView text_ma007 = (TextView) vi.findViewById(R.id.text_ma007);
		TextView text_ma008 = (TextView) vi.findViewById(R.id.text_ma008);
		TextView text_ma009 = (TextView) vi.findViewById(R.id.text_ma009);
		TextView text_ma010 = (TextView) vi.findViewById(R.id.text_ma010);
		TextView text_ma011 = (TextView) vi.findViewById(R.id.text_ma011);
		TextView text_ma012 = (TextView) vi.findViewById(R.id.text_ma012);
		ImageView list_image = (ImageView) vi.findViewById(R.id.list_image); // thumb image

		HashMap<String, String> record = data.get(position);

		// MB001 is shown after passing through funicon.sub_date; the other fields are shown as
		// stored.
		text_mb001.setText(funicon.sub_date(record.get("MB001")));
		text_mb002.setText(record.get("MB002"));
		text_mb003.setText(record.get("MB003"));
		text_mb004.setText(record.get("MB004"));
		text_mb005.setText(record.get("MB005"));
		text_mb006.setText(record.get("MB006"));

		text_mb007.setText(record.get("MB007"));
		text_mb008.setText(record.get("MB008"));
		text_mb009.setText(record.get("MB009"));
		text_mb010.setText(record.get("MB010"));
		text_mb011.setText(record.get("MB011"));
		// An empty MB011 is shown as "0"; a record with no MB011 key throws NullPointerException
		// here.
		if (record.get("MB011").equals("")) {
			text_mb011.setText("0");
		}
		text_mb012.setText(record.get("MB012"));

		text_ma001.setText(record.get("MA001"));
		text_ma002.setText(record.get("MA002"));
		text_ma003.setText(record.get("MA003"));
		text_ma004.setText(record.get("MA004"));
		text_ma005.setText(record.get("MA005"));
		text_ma006.setText(record.get("MA006"));

		text_ma007.setText(record.get("MA007"));
		text_ma008.setText(record.get("MA008"));
		text_ma009.setText(record.get("MA009"));
		text_ma010.setText(record.get("MA010"));
		text_ma011.setText(record.get("MA011"));

		// MB010 holds the image paths joined by "&&&"; show the first one
		String splimg = record.get("MB010");
		// Example: "x.jpg&&&y.jpg" shows x.jpg. An empty MB010 splits into one empty string, so
		// only the server prefix reaches the loader.
		String[] imgrs = splimg.split("&&&");
		if (imgrs.length >= 0) {
			imageLoader.DisplayImage(
					usercons.serverurlpath + imgrs[0], list_image);
		}

		// 下面是处理按钮按钮查看 编辑 删除按钮事件
		Button adapterbtn1, adapterbtn2, adapterbtn3;
		adapterbtn1 = (Button) vi.findViewById(R.id.button1);
		adapterbtn2 = (Button) vi.findViewById(R.id.button2);
		adapterbtn3 = (Button) vi.findViewById(R.id.button3);
		// The same map object as the list entry, so the "Editbut" put below changes the stored
		// record, and it keeps the value from the last button pressed.
		final HashMap<String, String> view_map = record;
		adapterbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_map.put("Editbut", "Viewbutton");
				Intent intent = new Intent(activity, view_gongqiu.class);
				SerMap serMap = new SerMap();
				serMap.setMap(view_map);
				Bundle bundle = new Bundle();
				bundle.putSerializable("gongqiudata", serMap);
				intent.putExtras(bundle);
				// Viewing uses request code 2, while edit and delete below use 1.
				activity.startActivityForResult(intent, 2);
			}
		});

		adapterbtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit and delete open the same activity and differ only in this value, the same
				// "Editbutton"/"Delbutton" pair that data_zhaoping checks in its own extra.
				view_map.put("Editbut", "Editbutton");
				Intent intent = new Intent(activity, data_gongqiu.class);
				SerMap serMap = new SerMap();
				serMap.setMap(view_map);
				Bundle bundle = new Bundle();
				bundle.putSerializable("gongqiudata", serMap);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);
			}
		});

		adapterbtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_map.put("Editbut", "Delbutton");
				Intent intent = new Intent(activity, data_gongqiu.class);
				SerMap serMap = new SerMap();
				serMap.setMap(view_map);
				Bundle bundle = new Bundle();
				bundle.putSerializable("gongqiudata", serMap);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);
			}
		});

		return vi;
	}
}
