/*
 * Shows a paged list of records, each parsed from a JSON object into a string map, and opens a
 * detail screen for a tapped row. On creation the rows come from the cached file scrmb.json when
 * it exists; otherwise page 0 is fetched from the server on a worker thread. A refresh resets the
 * page index to 0 and replaces the rows, and a load-more raises it and appends the next page.
 * Every result, cached or fetched, reaches the main thread as a Handler message, and handleMessage
 * is where recordList changes and the adapter is told.
 */
package com.mirero.dataui;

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
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.listview.LeibiaoView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class index2Activity extends Activity implements LeibiaoView.OnRefreshListener,LeibiaoView.OnLoadListener{

	/**
	 * MB 字段键名
	 */
	public static final String MB001="MB001";
	/**
	 * Each key is the upper-case name of the JSON property copied into it, so MB002 holds the
	 * value of "mb002"; the adapter and the detail screen receive maps keyed this way.
	 */
	public static final String MB002="MB002";
	public static final String MB003="MB003";
	public static final String MB004="MB004";
	public static final String MB005="MB005";
	public static final String MB006="MB006";
	public static final String MB007="MB007";
	public static final String MB008="MB008";
	public static final String MB009="MB009";
	public static final String MB010="MB010";
	public static final String MB011="MB011";
	public static final String MB012="MB012";
	/**
	 * MA 字段键名
	 */
	public static final String MA001="MA001";
	public static final String MA002="MA002";
	public static final String MA003="MA003";
	public static final String MA004="MA004";
	public static final String MA005="MA005";
	public static final String MA006="MA006";
	public static final String MA007="MA007";
	public static final String MA008="MA008";
	public static final String MA009="MA009";
	public static final String MA010="MA010";
	public static final String MA011="MA011";
	public static final String MA012="MA012";
	private int responsecode=0;
	private LeibiaoView lstv;
	private gongqiuAdapter adapter;
	private SlideShowView mSlideShowView;

	@SuppressLint("HandlerLeak")
	private Handler handler= new Handler() {
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> o = (ArrayList<HashMap<String, String>>) msg.obj;
			switch (msg.what) {

			// Code 0 replaces the list, as in a refresh or the first load. Code 1 appends a page
			// after onLoad. A failed fetch (null) keeps the rows shown, and load-more then asks for
			// the page after them.
			case 0:
				// Ending the gesture comes before the null check so the refresh indicator stops
				// even when the fetch failed.
				lstv.onRefreshComplete();
				// Worked example: with three full pages shown, 3 * PAGE_SIZE / PAGE_SIZE - 1 sets
				// listnum to 2, so the next onLoad asks for page 3; with no rows it becomes -1 and
				// the next onLoad asks for page 0.
				if (o == null) { listnum = recordList.size() / LeibiaoView.PAGE_SIZE - 1; return; }
				recordList.clear();
				recordList.addAll(o);
				break;
			case 1:
				lstv.onLoadComplete();
				// Decrementing undoes the increment from onLoad so the next load asks for the same
				// page again; PAGE_SIZE is passed as the result size, as if a full page had come.
				if (o == null) { listnum--; lstv.setResultSize(LeibiaoView.PAGE_SIZE); return; }
				recordList.addAll(o);
				break;
				
			}
			lstv.setResultSize(o.size());
			adapter.notifyDataSetChanged();
		}
	};
	  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_index2);
		
		
		lstv= (LeibiaoView) findViewById(R.id.listgongqiu);
		adapter=new gongqiuAdapter(index2Activity.this, recordList);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener( this);
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 		     
	        @Override     
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        { 		 
	        	// The row map is wrapped in SerMap so it can travel as a Serializable extra under
	        	// the key gongqiudata, which the receiving activity has to use to read it.
	        	HashMap<String, String> record = (HashMap<String, String>) lstv.getItemAtPosition(position);
	        	Intent myIntent = new Intent(index2Activity.this,view_gongqiu.class );			
				SerMap serMap = new SerMap();
				serMap.setMap(record);
				Bundle bundle = new Bundle();
				bundle.putSerializable("gongqiudata", serMap);
				myIntent.putExtras(bundle);				
				startActivity(myIntent);
	        }		          
	    });
		
		
		

		  // With a cache file present the rows come from it and no request is made until a
		  // refresh; without one, page 0 is fetched in the background.
		  if(funicon.fileIsExists(usercons.jsonpath+"scrmb.json"))
		  {
			    retdata();
		  }
		  else
		  {
			    initData();
		  }
	}
	
	
	
	/**
	 * Reads the cache on the calling thread, then posts the result as a code-0 message rather than
	 * touching the list directly, so cached and fetched rows go through the same handler path
	 * after onCreate returns.
	 */
	public void retdata(){
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = get_data();
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Never returns null. A JSONException stops the loop and returns the rows parsed so far, e.g.
	 * two rows if the third object lacks "mb005".
	 */
	public  ArrayList<HashMap<String, String>> get_data(){

		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		
		try {
			

			
			
			// The cached text is the last page 0 response longer than 10 characters written by
			// getData. A missing or malformed file makes the JSONArray constructor throw, which
			// leaves the list empty.
			String scrmb=funicon.FileToText(usercons.jsonpath,"scrmb.json");
					
			JSONArray jsonarray;
			
		JSONObject jsonObject2;						
				jsonarray = new JSONArray(scrmb);

				for (int i = 0; i < jsonarray.length(); i++){

					jsonObject2 = (JSONObject) jsonarray.opt(i);	
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(MB001, jsonObject2.getString("mb001"));
					map.put(MB002, jsonObject2.getString("mb002"));
					map.put(MB003, jsonObject2.getString("mb003"));
					map.put(MB004, jsonObject2.getString("mb004"));
					map.put(MB005, jsonObject2.getString("mb005"));
					map.put(MB006, jsonObject2.getString("mb006"));
					map.put(MB007, jsonObject2.getString("mb007"));
					map.put(MB008, jsonObject2.getString("mb008"));
					map.put(MB009, jsonObject2.getString("mb009"));
					map.put(MB010, jsonObject2.getString("mb010"));
					map.put(MB011, jsonObject2.getString("mb011"));
					map.put(MB012, jsonObject2.getString("mb012"));
					map.put(MA001, jsonObject2.getString("ma001"));
					map.put(MA002, jsonObject2.getString("ma002"));
					map.put(MA003, jsonObject2.getString("ma003"));
					map.put(MA004, jsonObject2.getString("ma004"));
					map.put(MA005, jsonObject2.getString("ma005"));
					map.put(MA006, jsonObject2.getString("ma006"));
					map.put(MA007, jsonObject2.getString("ma007"));
					map.put(MA008, jsonObject2.getString("ma008"));
					map.put(MA009, jsonObject2.getString("ma009"));
					map.put(MA010, jsonObject2.getString("ma010"));
					map.put(MA011, jsonObject2.getString("ma011"));
					result.add(map);
				} 				
				return result;				
							
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
		
		
		
		
	}
	   private void initData() {
		loadData(0);		
	  }
	  
	  /**
	   * getData blocks on network I/O, which Android does not allow on the main thread, so it runs
	   * on a new thread; what is passed through unchanged so the handler knows whether to replace
	   * or append.
	   */
	  private void loadData(final int what) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = getData();
					handler.sendMessage(msg);
				}
			}).start();
		}

		@Override
		public void onLoad() {
			// Advances to the next page before the request is built; the handler undoes this if
			// the fetch returns null.
			listnum++;
			Log.e("adapter", "LOAD");
			loadData(1);
		}

		@Override
		public void onRefresh() {
			// Back to page 0, which is also the only page whose response is written to the cache.
			listnum = 0;
			Log.e("adapter", "REFRESH");
			loadData(0);
		}
		
		
		
		  private ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		  /**
		   * Zero-based page index sent to the server as the num query parameter.
		   */
		  private int listnum=0;
          /**
           * Returns the parsed rows only for a 200 response whose body parses fully; any other
           * status, an I/O error or a JSON error, including a missing key, yields null rather than
           * a partial list.
           */
          public ArrayList<HashMap<String, String>> getData() {
			ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

			
			// The num form part is sent empty; the page index reaches the server through the query
			// string instead.
			String usridselect = "1";
			String num = "";
			
			
			
            
			List <NameValuePair> params = new ArrayList <NameValuePair>();
			params.add(new BasicNameValuePair("num", num));
			params.add(new BasicNameValuePair("usridselect", usridselect));
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();			
			// With listnum at 2 the request goes to usercons.updatagongqiu followed by "?num=2".
			HttpPost httpPost = new HttpPost(usercons.updatagongqiu+"?num="+listnum);
			
			HttpResponse response;
			HttpEntity resEntity;
			try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			for (int index = 0; index < params.size(); index++) {

				entity.addPart(params.get(index).getName(), new StringBody(params
						.get(index).getValue(), Charset.forName("UTF-8")));

			}

			httpPost.setEntity(entity);

			 response = httpClient.execute(httpPost, localContext );
			// A non-200 status skips parsing and returns null, as any failure does.
			responsecode=response.getStatusLine().getStatusCode();
			if (responsecode == HttpStatus.SC_OK) {
				 resEntity = response.getEntity();
	                String Response=EntityUtils.toString(resEntity);
	                Log.e("uuuuuuuuuuu",Response);
	                // Only a response longer than 10 characters overwrites the cache, so a short
	                // empty array such as "[]" leaves the old file in place. Only page 0 is
	                // written, so the cache holds the first page.
	                if(Response.length()>10 && listnum==0){
	                funicon.TextToFile(Response, usercons.jsonpath, "scrmb.json");}	                
	                
	                JSONArray jsonarray;
	                JSONObject jsonObject2;
					
					// A parse error here jumps to the catch below and makes the whole call return
					// null, unlike get_data, which keeps the rows already read.
					jsonarray = new JSONArray(Response);

					for (int i = 0; i < jsonarray.length(); i++){

						jsonObject2 = (JSONObject) jsonarray.opt(i);						
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(MB001, jsonObject2.getString("mb001"));
						map.put(MB002, jsonObject2.getString("mb002"));
						map.put(MB003, jsonObject2.getString("mb003"));
						map.put(MB004, jsonObject2.getString("mb004"));
						map.put(MB005, jsonObject2.getString("mb005"));
						map.put(MB006, jsonObject2.getString("mb006"));
						map.put(MB007, jsonObject2.getString("mb007"));
						map.put(MB008, jsonObject2.getString("mb008"));
						map.put(MB009, jsonObject2.getString("mb009"));
						map.put(MB010, jsonObject2.getString("mb010"));
						map.put(MB011, jsonObject2.getString("mb011"));
						map.put(MB012, jsonObject2.getString("mb012"));
						map.put(MA001, jsonObject2.getString("ma001"));
						map.put(MA002, jsonObject2.getString("ma002"));
						map.put(MA003, jsonObject2.getString("ma003"));
						map.put(MA004, jsonObject2.getString("ma004"));
						map.put(MA005, jsonObject2.getString("ma005"));
						map.put(MA006, jsonObject2.getString("ma006"));
						map.put(MA007, jsonObject2.getString("ma007"));
						map.put(MA008, jsonObject2.getString("ma008"));
						map.put(MA009, jsonObject2.getString("ma009"));
						map.put(MA010, jsonObject2.getString("ma010"));
						map.put(MA011, jsonObject2.getString("ma011"));
						result.add(map);
					} 
					return result;
	
	
				
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// The client is new for each call, so its connection manager is shut down here on
			// success and failure alike.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

}
