/*
 * Binds each record map in a caller-supplied list to one wd_edit_zhaoping_item row, and wires
 * three row buttons that open other screens. The adapter keeps the list by reference, so changes
 * to it show after notifyDataSetChanged. getView fills twelve MC and eleven MA text fields by key
 * and loads the first image path from MC008. Its button listeners tag the row's map with an
 * Editbut value, wrap it in a SerMap and start view_zhaoping or data_zhaoping through
 * startActivityForResult on the owning activity.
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

public class edit_zhaoping_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Rows, one string map per row, keyed by names such as MC001 and MA001. getCount, getItem and
     * getView all index into this list, so a position must be below its size.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Taken from this adapter's activity and held per instance, so it does not outlive the adapter.
     */
    private LayoutInflater inflater=null;
    /**
     * Built from the application context, not the activity; getView hands it each bound row's
     * ImageView and a server URL.
     */
    public ImageLoader imageLoader; 
    public edit_zhaoping_Adapter(Activity a, ArrayList<HashMap<String, String>> d){
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    public int getCount() {
        return data.size();
        
    }
    public Object getItem(int position) {
        return data.get(position);
    }
    /**
     * The id is the position itself, so a row's id changes if rows are inserted or removed before
     * it.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returns a row view for position, reusing convertView when the list passes one in. Each set
     * field is written again on every call and each button gets a new listener, so a reused row
     * shows and acts on the new record rather than its previous one.
     */
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // With a null root, the item layout's own root layout params are not applied against a
        // parent, and the list view supplies its own.
        if(convertView==null)
            vi = inflater.inflate(R.layout.wd_edit_zhaoping_item, null);
        TextView text_mc001=(TextView)vi.findViewById(R.id.text_mc001);
        TextView text_mc002=(TextView)vi.findViewById(R.id.text_mc002);
        TextView text_mc003=(TextView)vi.findViewById(R.id.text_mc003);
        TextView text_mc004=(TextView)vi.findViewById(R.id.text_mc004);
    	TextView text_mc005=(TextView)vi.findViewById(R.id.text_mc005); 
    	TextView text_mc006=(TextView)vi.findViewById(R.id.text_mc006); 
    	TextView text_mc007=(TextView)vi.findViewById(R.id.text_mc007); 
    	TextView text_mc008=(TextView)vi.findViewById(R.id.text_mc008);
    	TextView text_mc009=(TextView)vi.findViewById(R.id.text_mc009); 
    	TextView text_mc010=(TextView)vi.findViewById(R.id.text_mc010); 
    	TextView text_mc011=(TextView)vi.findViewById(R.id.text_mc011); 
    	TextView text_mc012=(TextView)vi.findViewById(R.id.text_mc012);
    	
    	TextView text_ma001=(TextView)vi.findViewById(R.id.text_ma001);
        TextView text_ma002=(TextView)vi.findViewById(R.id.text_ma002);
        TextView text_ma003=(TextView)vi.findViewById(R.id.text_ma003);
        TextView text_ma004=(TextView)vi.findViewById(R.id.text_ma004);
    	TextView text_ma005=(TextView)vi.findViewById(R.id.text_ma005); 
    	TextView text_ma006=(TextView)vi.findViewById(R.id.text_ma006); 
    	TextView text_ma007=(TextView)vi.findViewById(R.id.text_ma007); 
    	TextView text_ma008=(TextView)vi.findViewById(R.id.text_ma008);
    	TextView text_ma009=(TextView)vi.findViewById(R.id.text_ma009); 
    	TextView text_ma010=(TextView)vi.findViewById(R.id.text_ma010); 
    	TextView text_ma011=(TextView)vi.findViewById(R.id.text_ma011); 
    	TextView text_ma012=(TextView)vi.findViewById(R.id.text_ma012); 
    	
        ImageView list_image=(ImageView)vi.findViewById(R.id.list_image); 
        
        // A missing key gives null, which setText shows as empty text. Only MC001 is passed
        // through funicon.sub_date; the other fields show their stored strings as they are.
        HashMap<String, String> record = data.get(position);
        
        // Setting all values in listview
        text_mc001.setText(funicon.sub_date(record.get("MC001")));
        text_mc002.setText(record.get("MC002"));
        text_mc003.setText(record.get("MC003"));
        text_mc004.setText(record.get("MC004")); 
        text_mc005.setText(record.get("MC005")); 
        text_mc006.setText(record.get("MC006")); 
        text_mc007.setText(record.get("MC007"));
        text_mc008.setText(record.get("MC008"));
        text_mc009.setText(record.get("MC009")); 
        text_mc010.setText(record.get("MC010")); 
        text_mc011.setText(record.get("MC011")); 
        text_mc012.setText(record.get("MC012")); 
        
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
        
        // MC008 holds image paths joined by &&&, and only the first is shown. For example,
        // "a.jpg&&&b.jpg" loads usercons.serverurlpath + "a.jpg", and a value with no separator is
        // used whole.
        String splimg = record.get("MC008");
        String []imgrs = splimg.split("&&&");
        if(imgrs.length>=0){
        	imageLoader.DisplayImage(usercons.serverurlpath +imgrs[0],list_image);
        }
        
      //Get button id
        Button adapterbtn1 = (Button) vi.findViewById(R.id.button1);
        Button adapterbtn2 = (Button) vi.findViewById(R.id.button2);
        Button adapterbtn3 = (Button) vi.findViewById(R.id.button3);
        // This is the same map object that sits in the data list, so the Editbut value each button
        // writes stays in that record after the click.
        final HashMap<String, String> view_map = record;
        // View: tags the record Viewbutton and opens view_zhaoping with request code 2; the result
        // returns to the activity's onActivityResult.
        adapterbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_map.put("Editbut", "Viewbutton");
		    	Intent intent=new Intent(activity,view_zhaoping.class);
		    	SerMap serMap = new SerMap();
		    	serMap.setMap(view_map);
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("zhaopingdata", serMap);
		    	intent.putExtras(bundle);  
		    	activity.startActivityForResult(intent,2);
			}
        });
        
        // Edit: tags the record Editbutton and opens data_zhaoping with request code 1, the same
        // screen and code as delete. Only the Editbut value and the record differ between the two
        // intents.
        adapterbtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_map.put("Editbut", "Editbutton");
		    	Intent intent=new Intent(activity,data_zhaoping.class);
		    	SerMap serMap = new SerMap();
		    	serMap.setMap(view_map);
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("zhaopingdata", serMap);
		    	intent.putExtras(bundle);  
		    	activity.startActivityForResult(intent,1);
			}
        });
        
        // Delete: tags the record Delbutton; otherwise it builds the same intent as edit.
        adapterbtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_map.put("Editbut", "Delbutton");
		    	Intent intent=new Intent(activity,data_zhaoping.class);
		    	SerMap serMap = new SerMap();
		    	serMap.setMap(view_map);
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("zhaopingdata", serMap);
		    	intent.putExtras(bundle); 
		    	activity.startActivityForResult(intent,1);
			}
        });
        return vi;
    }
}
