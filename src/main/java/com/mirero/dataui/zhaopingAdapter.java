/*
 * Adapter that binds each record map to one row: text views are filled from map keys through two
 * parallel arrays, the first field is trimmed to its date part, and a thumbnail loads through
 * ImageLoader from the first address in a delimited field. Rows are reused through convertView,
 * and ImageLoader's tag check stops a recycled row from showing an older image. The item id is
 * simply the position.
 */
package com.mirero.dataui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

/**
 * 招聘信息列表适配器，每行显示 MC 与 MA 字段，缩略图取 MC008 的第一张图片
 */
public class zhaopingAdapter extends BaseAdapter {
	/**
	 * TEXT_IDS and KEYS are parallel, both 23 long: view i shows key i, so a new field has to go
	 * into both arrays at the same index.
	 */
	private static final int[] TEXT_IDS = { R.id.text_mc001, R.id.text_mc002, R.id.text_mc003, R.id.text_mc004,
			R.id.text_mc005, R.id.text_mc006, R.id.text_mc007, R.id.text_mc008, R.id.text_mc009, R.id.text_mc010,
			R.id.text_mc011, R.id.text_mc012, R.id.text_ma001, R.id.text_ma002, R.id.text_ma003, R.id.text_ma004,
			R.id.text_ma005, R.id.text_ma006, R.id.text_ma007, R.id.text_ma008, R.id.text_ma009, R.id.text_ma010,
			R.id.text_ma011 };
	private static final String[] KEYS = { "MC001", "MC002", "MC003", "MC004", "MC005", "MC006", "MC007", "MC008",
			"MC009", "MC010", "MC011", "MC012", "MA001", "MA002", "MA003", "MA004", "MA005", "MA006", "MA007",
			"MA008", "MA009", "MA010", "MA011" };
	/**
	 * The caller's list is kept, not copied, so changes made to it show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;

	public zhaopingAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A fresh row is inflated only when there is no recycled view to reuse.
		if (convertView == null)
			vi = inflater.inflate(R.layout.wd_zhaoping_item, null);
		HashMap<String, String> record = data.get(position);
		// Sets the raw text of every field first; the date field is then overwritten with its
		// trimmed form.
		for (int i = 0; i < TEXT_IDS.length; i++) {
			((TextView) vi.findViewById(TEXT_IDS[i])).setText(record.get(KEYS[i]));
		}
		((TextView) vi.findViewById(R.id.text_mc001)).setText(funicon.sub_date(record.get("MC001")));
		// MC008 保存以 "&&&" 连接的图片地址，缩略图显示第一张
		String[] imgrs = record.get("MC008").split("&&&");
		// E.g. "a.jpg&&&b.jpg" loads serverurlpath + "a.jpg"; a value without the delimiter is
		// used whole.
		imageLoader.DisplayImage(usercons.serverurlpath + imgrs[0], (ImageView) vi.findViewById(R.id.list_image));
		return vi;
	}
}
