/*
 * Shows the signed-in user's browsing history as a paged list with pull-to-refresh and load-more,
 * and opens view_liaolan for a tapped row. onRefresh and onLoad set the page index listnum and
 * call loadData. loadData runs getData on a worker thread and posts the parsed rows to handler,
 * with what 0 for a refresh and 1 for an appended page. The handler, on the main thread, replaces
 * or extends recordList, which liaolanAdapter shows, and reports the result size to LeibiaoView.
 * listnum is set on the UI thread and read by the worker in getData, so it must be set before
 * loadData is called.
 */
package com.mirero.dataui.userselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.SlideShowView;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.listview.LeibiaoView;
import com.mirero.dataui.view_liaolan;
import com.mirero.shidiaoxianhuo.DemoHelper;
import com.mirero.shidiaoxianhuo.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class user_liaolan extends Activity implements LeibiaoView.OnRefreshListener,LeibiaoView.OnLoadListener {

	/**
	 * Keys used in the row maps and, lower-cased, as the JSON field names in the server reply.
	 */
	public static final String MF001 = "MF001";
	public static final String MF002 = "MF002";
	public static final String MF003 = "MF003";
	public static final String MF004 = "MF004";
	public static final String MF005 = "MF005";
	public static final String MF006 = "MF006";
	public static final String MF007 = "MF007";
	public static final String MF008 = "MF008";
	public static final String MF009 = "MF009";
	public static final String MF010 = "MF010";
	public static final String MF011 = "MF011";
	public static final String MF012 = "MF012";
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
	
	private liaolanAdapter adapter;
	private LeibiaoView lstv;
	/**
	 * Last HTTP status seen by getData; only 200 leads to parsing.
	 */
	private  int responsecode=0;
	private SlideShowView mSlideShowView;
	//当前页面
	private int listnum = 0;
	//数据集
    private ArrayList<HashMap<String,String>> recordList = new ArrayList<HashMap<String,String>>();
 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_user_liaolan);
        lstv = (LeibiaoView)findViewById(R.id.listgongqiu);
        // The adapter holds the same recordList object that the handler clears and refills, so
        // notifyDataSetChanged is enough to redraw.
        adapter = new liaolanAdapter(this,recordList);
        lstv.setAdapter(adapter);
        lstv.setOnRefreshListener(this);
        lstv.setOnLoadListener(this);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String,String> record = new HashMap<String,String>((HashMap<String,String>) lstv.getItemAtPosition(position));
				// 浏览记录的 MF003..MF012 即供求信息的 MB003..MB012，MB002 为发布人
				for (int i = 1; i <= 12; i++) {
					record.put(String.format("MB%03d", i), record.get(String.format("MF%03d", i)));
				}
				// The loop above also sets MB001 and MB002 from MF001 and MF002; this line must
				// come after it so MB002 ends up as the record's MA002.
				record.put("MB002", record.get(MA002));
				Intent intent = new Intent(user_liaolan.this, view_liaolan.class);
				SerMap serMap = new SerMap();
				serMap.setMap(record);
				Bundle bundle = new Bundle();
				// view_liaolan receives the map wrapped in a SerMap under the key gongqiudata.
				bundle.putSerializable("gongqiudata", serMap);
				intent.putExtras(bundle);
				startActivity(intent);
			}
        });
        
		//init data
		initData();
    }
	
	//init data
	private void initData(){
		// Page 0 is loaded as a refresh (what = 0), so the first result replaces the empty list.
		loadData(0);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
		@SuppressWarnings("unchecked")
		@Override  
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String,String>> result = (ArrayList<HashMap<String,String>>) msg.obj;
			// A failed fetch (null) keeps the rows shown, and load-more then asks for the page
			// after them.
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				// Example: with two full pages shown, listnum becomes 2 - 1 = 1, so the next
				// onLoad raises it to 2.
				if (result == null) { listnum = recordList.size() / LeibiaoView.PAGE_SIZE - 1; return; }
				//refresh
		    	recordList.clear();
		    	recordList.addAll(result);
			break;
			case 1:
				lstv.onLoadComplete();
				// Undoes the increment made in onLoad so a retry asks for the same page; PAGE_SIZE
				// is passed in place of a real count.
				if (result == null) { listnum--; lstv.setResultSize(LeibiaoView.PAGE_SIZE); return; }
				//add data
		    	recordList.addAll(result);
			break;
			}
			// Reached only with a non-null result; an empty list passes size 0.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}  
	};
	
	private void loadData(final int what){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// After a 1 ms pause, getData runs the network request on this worker thread
					// rather than the main thread.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				// what tells the handler whether to replace (0) or append (1) the rows.
				msg.what = what;
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();
	} 
	
	@Override
	public void onRefresh() {
	    // Reset before loadData so the worker reads page 0.
	    listnum=0;
		Log.e("adapter","REFRESH");
		loadData(0);
	}

	@Override
	public void onLoad() {
	    // Advanced before loadData; the handler steps it back if the fetch fails.
	    listnum++;
		Log.e("adapter","LOAD");
		loadData(1);
	}
	
	//get page data
	public ArrayList<HashMap<String,String>> getData(){
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		
    	// The page number is sent both in the multipart body and in the query string; MF002
    	// carries the current username.
    	String usridselect = "1";
    	String num = "" + listnum;
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new  BasicNameValuePair("usridselect", usridselect));
        params.add(new  BasicNameValuePair("num", num));
        params.add(new  BasicNameValuePair(MF002, DemoHelper.getInstance().getCurrentUsernName()));
	// 创建默认的httpClient实例     
     HttpClient httpClient = new DefaultHttpClient ();     
     HttpContext localContext = new BasicHttpContext();     
     HttpPost httpPost = new HttpPost(usercons.mylisthis + "?num=" + listnum);      
     try {      
     MultipartEntity entity = new  MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
     for  (int  index = 0; index < params.size(); index++) {     
     entity.addPart(params.get(index).getName(), new  StringBody(params.get(index)     
             .getValue(), Charset.forName("UTF-8")));     
     }     
     
     httpPost.setEntity(entity);    
     // 执行http请求，并获取服务器返回信息     
     HttpResponse response = httpClient.execute(httpPost, localContext);     
     responsecode = response.getStatusLine().getStatusCode();
     // Any status other than 200 skips parsing and ends in the return null below, as an exception
     // does.
     if(responsecode == HttpStatus.SC_OK)
     {
    	    // 获取HttpEntity对象
    	    HttpEntity resEntity = response.getEntity();
    	    String Response = EntityUtils.toString(resEntity);  
    	    Log.e("lllll", Response);
    	    if (Response.indexOf("{") < 0) return result; // no braces: an empty page
    	    // The text from the first "{" to the last "}" is wrapped in brackets, so
    	    // comma-separated objects like {..},{..} parse as a JSON array and anything around
    	    // them is dropped.
    	    Response = Response.substring(Response.indexOf("{"),Response.lastIndexOf("}")+1); 
    	    Response = "[" + Response + "]"; 
			JSONArray jsonarray;
				jsonarray = new JSONArray(Response);

		        for(int i=0;i<jsonarray.length();i++)
		        {
					JSONObject jsonObject2 = (JSONObject)jsonarray.opt(i);
			      	HashMap<String,String> map = new HashMap<String,String>();
			      	// getString throws for a missing field, which turns the whole page into null
			      	// rather than skipping one row.
			      	map.put(MF001,jsonObject2.getString(MF001.toLowerCase()));
			      	map.put(MF002,jsonObject2.getString(MF002.toLowerCase()));
			      	map.put(MF003,jsonObject2.getString(MF003.toLowerCase()));
			      	map.put(MF004,jsonObject2.getString(MF004.toLowerCase()));
			      	map.put(MF005,jsonObject2.getString(MF005.toLowerCase()));
			      	map.put(MF006,jsonObject2.getString(MF006.toLowerCase()));
			      	map.put(MF007,jsonObject2.getString(MF007.toLowerCase()));
			      	map.put(MF008,jsonObject2.getString(MF008.toLowerCase()));
			      	map.put(MF009,jsonObject2.getString(MF009.toLowerCase()));
			      	map.put(MF010,jsonObject2.getString(MF010.toLowerCase()));
			      	map.put(MF011,jsonObject2.getString(MF011.toLowerCase()));
			      	map.put(MF012,jsonObject2.getString(MF012.toLowerCase()));
			      	map.put(MA001,jsonObject2.getString(MA001.toLowerCase()));
			      	map.put(MA002,jsonObject2.getString(MA002.toLowerCase()));
			      	map.put(MA003,jsonObject2.getString(MA003.toLowerCase()));
			      	map.put(MA004,jsonObject2.getString(MA004.toLowerCase()));
			      	map.put(MA005,jsonObject2.getString(MA005.toLowerCase()));
			      	map.put(MA006,jsonObject2.getString(MA006.toLowerCase()));
			      	map.put(MA007,jsonObject2.getString(MA007.toLowerCase()));
			      	map.put(MA008,jsonObject2.getString(MA008.toLowerCase()));
			      	map.put(MA009,jsonObject2.getString(MA009.toLowerCase()));
			      	map.put(MA010,jsonObject2.getString(MA010.toLowerCase()));
			      	map.put(MA011,jsonObject2.getString(MA011.toLowerCase()));
			        result.add(map);
		        }
		        return result;
     }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns, so the client's connections are
			// released.
			httpClient.getConnectionManager().shutdown();
		}
        // null tells the handler the fetch failed, as distinct from an empty list for an empty
        // page.
        return null;     
	}
}
