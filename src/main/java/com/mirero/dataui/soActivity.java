/*
 * Runs a paged search against a server endpoint using the text passed in the sodata extra, and
 * shows the rows in a LeibiaoView with refresh and load-more. A refresh gesture calls onRefresh
 * and a load-more gesture calls onLoad; each adjusts listnum and calls loadData. loadData runs
 * getData on a new thread and posts the rows to handler, which runs on the main thread, replaces
 * or extends recordList and then notifies the adapter. Tapping a row wraps its map in a SerMap and
 * opens view_gongqiu.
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
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.listview.LeibiaoView;
import com.mirero.shidiaoxianhuo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class soActivity extends Activity implements LeibiaoView.OnRefreshListener,LeibiaoView.OnLoadListener {
	/**
	 * Keys for each row map, each equal to its own name. The same map is what view_gongqiu
	 * receives under the key gongqiudata.
	 */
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
	
	/**
	 * Status code of the latest response, written by the worker thread in getData.
	 */
	private int responsecode = 0;
	private LeibiaoView lstv;
	/**
	 * Built over recordList itself, so the handler changes that list in place with clear and
	 * addAll instead of replacing it; a new list object would not reach the adapter.
	 */
	private gongqiuAdapter adapter;
	private String sostring = "";
	/**
	 * Page index sent as the num query parameter. It is reset to 0 on refresh and incremented
	 * before each load-more request, and set back to the last page shown when a fetch fails.
	 */
	private int listnum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_so_gongqiu);
		Intent intent = this.getIntent();
		sostring = intent.getStringExtra("sodata");
		
		lstv = (LeibiaoView) findViewById(R.id.so_gong_list);
		// The list view gets the query too; getData sends its own encoded copy in the request URL.
		lstv.setSoStr(sostring);// 加载搜索字符串
		// 把解析的数据膨胀成view
		adapter = new gongqiuAdapter(soActivity.this, recordList);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		// The clicked item is the row's HashMap from recordList, passed whole inside a SerMap
		// under the key gongqiudata.
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> record = (HashMap<String, String>) lstv
						.getItemAtPosition(position);
			 	Intent intent = new Intent(soActivity.this,view_gongqiu.class);
	            
	            SerMap serMap=new SerMap();
	            serMap.setMap(record);
	            Bundle bundle=new Bundle();
	            bundle.putSerializable("gongqiudata", serMap);
	            intent.putExtras(bundle);
			    startActivity(intent);
				
			}
		});
		initData();
		
    }
  
	
	/**
	 * Although it is declared after onCreate, this field is set when the activity object is
	 * created, so it already exists when onCreate builds the adapter over it.
	 */
	private ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

	/**
	 * Created during activity construction on the main thread, so its messages are handled there
	 * and it can touch the list view and adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// what 0 replaces the list (refresh) and what 1 appends to it (load more). A failed
			// fetch (null) keeps the rows shown, and load-more then asks for the page after them.
			ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) msg.obj;
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				// Example: if PAGE_SIZE were 10 and 30 rows were shown, listnum would become 2, so
				// the next onLoad asks for page 3. With no rows shown, listnum becomes -1 and the
				// next onLoad asks for page 0.
				if (result == null) { listnum = recordList.size() / LeibiaoView.PAGE_SIZE - 1; return; }
				recordList.clear();
				recordList.addAll(result);
				break;
			case 1:
				lstv.onLoadComplete();
				// Undoes the increment made in onLoad, so a retry asks for the same page. It also
				// reports a full page size, as a successful full page would.
				if (result == null) { listnum--; lstv.setResultSize(LeibiaoView.PAGE_SIZE); return; }
				recordList.addAll(result);
				break;
			}
			// 告诉listview还有多少条数
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The first fetch uses what 0, so it goes through the refresh path in the handler.
	 */
	private void initData() {
		loadData(0);
	}

	/**
	 * A what of 0 replaces the list and 1 appends to it. The request runs off the main thread
	 * because Android rejects network calls on it. getData reads listnum when the thread runs, not
	 * when loadData is called.
	 */
	private void loadData(final int what) {
		// 在后台线程从服务器获取数据
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Takes a pooled Message aimed at handler. Its obj is null when getData failed,
				// which the handler treats as a failed fetch.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	public void onRefresh() {
		// Refresh restarts at page 0, but the rows on screen are replaced only when the response
		// arrives.
		listnum = 0;
		loadData(0);
	}

	@Override
	public void onLoad() {
		// Moves to the next page before the fetch starts; the handler steps back if the fetch
		// fails.
		listnum++;
		loadData(1);
	}
	/**
	 * Blocking call that returns one page of results as maps keyed by the MA and MB constants. On
	 * a non-200 status or any exception it returns null.
	 */
	public ArrayList<HashMap<String, String>> getData() {	
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	 	// The body always carries three fixed parts: gongqiu and num empty, and usridselect set to
	 	// "1". The query text and page number travel in the URL instead.
	 	String usridselect = "1";
    	String num = "";
    	String url = "";
	 	List<NameValuePair> params = new ArrayList<NameValuePair>();
	 	params.add(new BasicNameValuePair("gongqiu", url));
	    params.add(new BasicNameValuePair("num",num));
	    params.add(new BasicNameValuePair("usridselect",usridselect));
	  	HttpClient httpClient = new DefaultHttpClient();
	    HttpContext localContext = new BasicHttpContext();
	    // 搜索字符串需编码后才能放入URL
	    String soParam = String.valueOf(sostring);
	    try {
	    	soParam = URLEncoder.encode(soParam, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    }
	    // Example: the query "a b" on page 2 gives usercons.upsogongqiu followed by
	    // ?sogongqiu=a+b&num=2.
	    HttpPost httpPost = new HttpPost(usercons.upsogongqiu + "?sogongqiu=" + soParam + "&" + "num=" + listnum);
	    Log.v("listnum", String.valueOf(listnum));
	    try
	       {
	            MultipartEntity entity = new MultipartEntity(
	            HttpMultipartMode.BROWSER_COMPATIBLE);
	            // Each name-value pair becomes a text part encoded as UTF-8.
	            for (int index = 0; index < params.size(); index++) {   
	                     entity.addPart(params.get(index).getName(), new StringBody(params.get(index).getValue(),
	                     Charset.forName("UTF-8")));
	            }
	            httpPost.setEntity(entity);//设置post的值
	            HttpResponse response = httpClient.execute(httpPost, localContext);
	            // Any status other than 200 falls through to return null after the finally block
	            // has run.
	            responsecode = response.getStatusLine().getStatusCode();
	             if (responsecode == HttpStatus.SC_OK){
	                 HttpEntity resEntity = response.getEntity();
	                 String Response = EntityUtils.toString(resEntity);
	                 // Keeps everything from the first '{' to the last '}' and wraps it in
	                 // brackets. For example, a body of x{"a":1},{"a":2}y becomes
	                 // [{"a":1},{"a":2}]. A body with no braces is an empty page.
	                 if (Response.indexOf("{") < 0) return result;
	                 Response = Response.substring(Response.indexOf("{"), Response.lastIndexOf("}") +1);
	                 String resp = "[" + Response + "]";
	                 JSONArray jsonarray = new JSONArray(resp);
	     		     Log.d("Response:",Response);
	                 // getString throws on any missing field, which abandons the whole page and
	                 // returns null instead of a partial list.
	                 for (int i = 0; i < jsonarray.length(); i++) {
	                      JSONObject jsonObject2 = (JSONObject)jsonarray.opt(i);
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
	       } catch (Exception e)
	       {
	            e.printStackTrace();
	       } finally {
	            // Runs on every exit, including the early return for a body without braces and the
	            // normal return, so each call shuts down its own client.
	            httpClient.getConnectionManager().shutdown();
	       }
	    return null;
	  }
		

}
