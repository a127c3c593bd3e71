/*
 * Binds each record map to a wd_gongqiu_item row for a list view; these rows have no buttons.
 * index1Activity creates it over its own recordList, clears or appends that list on the main
 * thread, then calls notifyDataSetChanged, so getCount and getView read the live list. Each row
 * shows twelve MB and eleven MA fields, puts 0 in place of an empty MB011, and loads an image from
 * the first path in MB010.
 */
package com.mirero.dataui;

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

public class gongqiuAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Taken from this adapter's activity and held per instance, so it does not outlive the adapter.
     */
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    /**
     * Same setup as edit_zhaoping_Adapter: the inflater comes from the activity, the ImageLoader
     * from the application context, and the list is kept by reference, not copied.
     */
    public gongqiuAdapter(Activity a, ArrayList<HashMap<String, String>> d){
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    /**
     * Counts the shared list, which index1Activity's handler may have just replaced or extended
     * before notifyDataSetChanged.
     */
    public int getCount() {
        return data.size();
        
    }
    public Object getItem(int position) {
        return data.get(position);
    }
    /**
     * The id is the position, so it shifts when index1Activity clears the list and refills it on
     * refresh.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * Reuses convertView when one is given and rebinds the fields set below on each call, so a
     * recycled row does not keep those fields' text from its previous record.
     */
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
    
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.wd_gongqiu_item, null);
        
        Log.e("adapter", String.valueOf(position));
        TextView text_mb001=(TextView)vi.findViewById(R.id.text_mb001);
        TextView text_mb002=(TextView)vi.findViewById(R.id.text_mb002);
        TextView text_mb003=(TextView)vi.findViewById(R.id.text_mb003);
        TextView text_mb004=(TextView)vi.findViewById(R.id.text_mb004);
    	TextView text_mb005=(TextView)vi.findViewById(R.id.text_mb005); 
    	TextView text_mb006=(TextView)vi.findViewById(R.id.text_mb006); 
    	TextView text_mb007=(TextView)vi.findViewById(R.id.text_mb007); 
    	TextView text_mb008=(TextView)vi.findViewById(R.id.text_mb008);
    	TextView text_mb009=(TextView)vi.findViewById(R.id.text_mb009); 
    	TextView text_mb010=(TextView)vi.findViewById(R.id.text_mb010); 
    	TextView text_mb011=(TextView)vi.findViewById(R.id.text_mb011); 
    	TextView text_mb012=(TextView)vi.findViewById(R.id.text_mb012);
    	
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
        
        // Records parsed by index1Activity carry every key from MB001 to MB012 and from MA001 to
        // MA011, because each parse puts all of them or throws.
        HashMap<String, String> record = data.get(position);
        
        
        // Setting all values in listview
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
        // An empty MB011 is shown as 0 rather than left blank: "" displays "0", while "15" stays
        // "15".
        if(record.get("MB011").equals("")){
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
        
        // Same first-path rule as edit_zhaoping_Adapter, but reading MB010: "x.png&&&y.png" loads
        // usercons.serverurlpath + "x.png".
        String splimg = record.get("MB010");
        String []imgrs = splimg.split("&&&");
        if(imgrs.length>=0){
        	imageLoader.DisplayImage(usercons.serverurlpath +imgrs[0],list_image);
        }
        
        return vi;
    }
}
