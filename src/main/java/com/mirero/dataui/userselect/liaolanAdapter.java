/*
 * Binds a list of string maps to rows of the wd_gongqiu_item layout. Each row shows twelve
 * MF-keyed values and eleven MA-keyed values in text views. MF001 is formatted through
 * funicon.sub_date, and a thumbnail is loaded from the server base path plus the first
 * "&&&"-separated entry of MF010. The adapter stores the caller's list reference, so every getView
 * call reads that list's current contents.
 */
package com.mirero.dataui.userselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.dataui.files.ImageLoader;
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.shidiaoxianhuo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class liaolanAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader;

	public liaolanAdapter(Activity a,ArrayList<HashMap<String, String>> d) {     
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loader gets the application context instead of the activity.
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The row id is just the position, so ids change whenever rows are inserted or removed before
	 * it.
	 */
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A recycled row is reused as is; only when none is supplied is a new one inflated, but
		// every findViewById lookup below still runs on each bind.
		if(convertView==null){
			// Inflating with a null root means the item layout's root parameters are not resolved
			// against the list, which is what the suppressed lint warning concerns.
			vi = inflater.inflate(R.layout.wd_gongqiu_item, null);
		}
		Log.e("adapter", String.valueOf(position));
		TextView text_mb001 = (TextView)vi.findViewById(R.id.text_mb001);
		TextView text_mb002 = (TextView)vi.findViewById(R.id.text_mb002);
		TextView text_mb003 = (TextView)vi.findViewById(R.id.text_mb003);
		TextView text_mb004 = (TextView)vi.findViewById(R.id.text_mb004);
		TextView text_mb005 = (TextView)vi.findViewById(R.id.text_mb005);
		TextView text_mb006 = (TextView)vi.findViewById(R.id.text_mb006);
		TextView text_mb007 = (TextView)vi.findViewById(R.id.text_mb007);
		TextView text_mb008 = (TextView)vi.findViewById(R.id.text_mb008);
		TextView text_mb009 = (TextView)vi.findViewById(R.id.text_mb009);
		TextView text_mb010 = (TextView)vi.findViewById(R.id.text_mb010);
		TextView text_mb011 = (TextView)vi.findViewById(R.id.text_mb011);
		TextView text_mb012 = (TextView)vi.findViewById(R.id.text_mb012);
		
		TextView text_ma001 = (TextView)vi.findViewById(R.id.text_ma001);
		TextView text_ma002 = (TextView)vi.findViewById(R.id.text_ma002);
		TextView text_ma003 = (TextView)vi.findViewById(R.id.text_ma003);
		TextView text_ma004 = (TextView)vi.findViewById(R.id.text_ma004);
		TextView text_ma005 = (TextView)vi.findViewById(R.id.text_ma005);
		TextView text_ma006 = (TextView)vi.findViewById(R.id.text_ma006);
		TextView text_ma007 = (TextView)vi.findViewById(R.id.text_ma007);
		TextView text_ma008 = (TextView)vi.findViewById(R.id.text_ma008);
		TextView text_ma009 = (TextView)vi.findViewById(R.id.text_ma009);
		TextView text_ma010 = (TextView)vi.findViewById(R.id.text_ma010);
		TextView text_ma011 = (TextView)vi.findViewById(R.id.text_ma011);
		TextView text_ma012 = (TextView)vi.findViewById(R.id.text_ma012);
		
		ImageView list_image = (ImageView)vi.findViewById(R.id.list_image); // 缩略图
		
		// Each record must contain MF011 and MF010: a missing MF011 makes the equals call throw,
		// and a missing MF010 makes split throw.
		HashMap<String, String> record = data.get(position);
		text_mb001.setText(funicon.sub_date(record.get("MF001")));
		text_mb002.setText((String) record.get("MF002"));
		text_mb003.setText((String) record.get("MF003"));
		text_mb004.setText((String) record.get("MF004"));
		text_mb005.setText((String) record.get("MF005"));
		text_mb006.setText((String) record.get("MF006"));
		text_mb007.setText((String) record.get("MF007"));
		text_mb008.setText((String) record.get("MF008"));
		text_mb009.setText((String) record.get("MF009"));
		text_mb010.setText((String) record.get("MF010"));
		text_mb011.setText((String) record.get("MF011"));
		// An empty MF011 is shown as "0" instead of a blank field.
		if(record.get("MF011").equals("")) text_mb011.setText("0");
		text_mb012.setText((String) record.get("MF012"));
		
		text_ma001.setText((String) record.get("MA001"));
		text_ma002.setText((String) record.get("MA002"));
		text_ma003.setText((String) record.get("MA003"));
		text_ma004.setText((String) record.get("MA004"));
		text_ma005.setText((String) record.get("MA005"));
		text_ma006.setText((String) record.get("MA006"));
		text_ma007.setText((String) record.get("MA007"));
		text_ma008.setText((String) record.get("MA008"));
		text_ma009.setText((String) record.get("MA009"));
		text_ma010.setText((String) record.get("MA010"));
		text_ma011.setText((String) record.get("MA011"));
		
		// 图片处理
		 String splimg = record.get("MF010");
		 // split always returns at least one element, so imgrs[0] exists: "a.jpg&&&b.jpg" gives
		 // "a.jpg", a value with no separator is used whole, and "" gives "", so only the base
		 // path is requested.
		 String[] imgrs = splimg.split("&&&");
		if(imgrs.length >= 0){
			imageLoader.DisplayImage(usercons.serverurlpath
					+ imgrs[0], list_image); // 图片地址
		}
		
		return vi;
	}
}
