/*
 * Shows a paged, pull-to-refresh list of rows fetched from the server for the current user, and
 * opens a detail screen or a create screen from it. The first load, refresh and load-more all go
 * through loadData. loadData runs getData on a new thread and hands the rows to the handler with
 * what 0 (replace) or 1 (append). listnum, the page number, is set on the UI thread before each
 * load, read by getData on the worker thread, and rolled back by the handler on failure. The
 * adapter shows the recordList field, which only the handler changes.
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
import android.widget.Button;

import com.mirero.dataui.files.SerMap;
import com.mirero.dataui.files.usercons;
import com.mirero.dataui.listview.LeibiaoView;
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

/**
 * 列表页面，使用自定义 listview
 */
public class edit_listzhaoping extends Activity implements LeibiaoView.OnRefreshListener,LeibiaoView.OnLoadListener {

	 /**
     * ListView控件
     */
    private LeibiaoView lstv;
    /**
     * ListView适配器
     */
    private edit_zhaoping_Adapter adapter;
    
    /**
	 * 服务器响应码
	 */
	private int responsecode =0;
	/**
	 * 加载的页数
	 */ 
	private int listnum=0;
	
    /**
     * 存放集合（数据集）
     */
    private ArrayList<HashMap<String, String>>recordList = new ArrayList<HashMap<String, String>>();
    
    /**
     * Keys under which getData stores a row's JSON fields; each JSON name is the key in lower
     * case, so MC001 holds "mc001". getData fills MC001 to MC008 only.
     */
    public static final String MC001="MC001";
    public static final String MC002="MC002";
    public static final String MC003="MC003";
    public static final String MC004="MC004";
    public static final String MC005="MC005";
    public static final String MC006="MC006";
    public static final String MC007="MC007";
    public static final String MC008="MC008";
    public static final String MC009="MC009";
    public static final String MC010="MC010";
    public static final String MC011="MC011";
    public static final String MC012="MC012";
    
    /**
     * Second group of row keys; getData fills MA001 to MA011 and never sets MA012.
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
    
    /**
     * Built with no Looper argument during activity construction, so it runs on the main thread
     * and may update the list view and adapter.
     */
    @SuppressLint("HandlerLeak") 
	private Handler handler = new Handler()
    {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
        {
            // msg.obj is the list built by getData, null when the request or parsing fails: then
            // the rows shown stay, and load-more asks for the page after them.
            ArrayList<HashMap<String, String>>result = 
            		(ArrayList<HashMap<String, String>>)msg.obj;
                            
            // loadData sends only 0 (first load, refresh, reload after create) or 1 (load-more).
            switch(msg.what)
            {
                // 下拉刷新
                case 0:
                    lstv.onRefreshComplete();
                    // After a failed refresh, listnum is recomputed from the rows still shown so
                    // the next onLoad requests the page after them. With PAGE_SIZE 10 and 30 rows,
                    // listnum becomes 2 and onLoad makes it 3. With no rows it becomes -1, and
                    // onLoad makes it 0.
                    if (result == null) { listnum = recordList.size() / LeibiaoView.PAGE_SIZE - 1; return; }
                    // A successful refresh discards every old row before adding the new first
                    // page.
                    recordList.clear();
                    recordList.addAll(result);
                    break;
                    
                // 加载更多
                case 1:
                    lstv.onLoadComplete();
                    // A failed load-more takes back the increment from onLoad so the same page is
                    // retried, and it reports the full page size to the list instead of a result
                    // size.
                    if (result == null) { listnum--; lstv.setResultSize(LeibiaoView.PAGE_SIZE); return; }
                    // The page is appended after the current rows; nothing checks for duplicates.
                    recordList.addAll(result);
                    break;
            }
            
            // The list view is told how many rows this page brought; an empty page reports 0.
            lstv.setResultSize(result.size());
            // The adapter holds this same recordList instance, so contents must be changed in
            // place; reassigning the field would leave the adapter on the old list.
            adapter.notifyDataSetChanged();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_edit_list_zhaoping);
        
        lstv = (LeibiaoView)findViewById(R.id.edit_zhaoping_lstv);
        adapter = new edit_zhaoping_Adapter(this,recordList);
        lstv.setAdapter(adapter);
        // This activity serves as both listeners, so pull-to-refresh calls onRefresh and load-more
        // calls onLoad.
        lstv.setOnRefreshListener(edit_listzhaoping.this);
        lstv.setOnLoadListener(edit_listzhaoping.this);
        
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        		
        		// The clicked row's map goes to view_zhaoping inside a SerMap under the Bundle key
        		// "zhaopingdata".
        		@SuppressWarnings("unchecked")
        		HashMap<String,String> record=(HashMap<String, String>) lstv.getItemAtPosition(position);
        		Intent intent=new Intent(edit_listzhaoping.this,view_zhaoping.class);
        	    SerMap serializableMap = new SerMap();
        	    serializableMap.setMap(record);
        	      
        	    Bundle bundle=new Bundle();
        	    bundle.putSerializable("zhaopingdata",serializableMap);
        	    intent.putExtras(bundle);  
        	    startActivity(intent);
        		
        	}
        });
       
        Button newgongqiu_1=(Button)findViewById(R.id.newgongqiu_1);
		newgongqiu_1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Instead of a row, a map holding only Editbut=Newbutton goes to data_zhaoping
				// under the same "zhaopingdata" key; request code 1 routes its answer to
				// onActivityResult.
				HashMap<String,String> view_map=new HashMap<String, String>();
				view_map.put("Editbut", "Newbutton");
				
				//新建intent
				Intent intent = new Intent(edit_listzhaoping.this,data_zhaoping.class);
				SerMap serializableMap = new SerMap(); 
        		serializableMap.setMap(view_map);
        		Bundle bundle = new Bundle(); 
       			bundle.putSerializable("zhaopingdata",serializableMap);
       			intent.putExtras(bundle);
          		startActivityForResult(intent,1);
			}		
		});
        
        // The first page is requested only after the list view and adapter exist, since the
        // handler uses both.
        initData();
    }
    
   
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the "myname" extra is checked, not requestCode or resultCode. It must be a decimal
		// string, since a missing or non-numeric value makes Integer.valueOf throw. Value 1
		// reloads page 0 and replaces all rows; any other value does nothing.
		if(data!=null){
		   String name = data.getStringExtra("myname");  
		   switch(Integer.valueOf(name)){
		   case 1:
			   listnum=0;
			   initData();
			   break;
		   default:
			   break;
		  }
		}  
	}
    
    private void initData()
    {
        // what 0 makes the handler replace the rows, as on a refresh; listnum is 0 at start and is
        // set to 0 by onActivityResult.
        loadData(0);
    }
    
    private void loadData(final int what)
    {
        // A new thread per call keeps the blocking HTTP request off the UI thread. Concurrent
        // calls are not serialised, so their results reach the handler in the order their requests
        // complete.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	
            	try {
            		Thread.sleep(1L);
            	} catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            	
                // getData completes before the send, so msg.obj is either the finished list or
                // null.
                Message msg = handler.obtainMessage();
                msg.what=what;
                msg.obj=getData();
                handler.sendMessage(msg);
            }
        }).start();
    }
    
    @Override
    public void onRefresh() {
    	// Refresh always starts over from page 0.
    	listnum=0;
        loadData(0);
    }

    @Override
    public void onLoad() {
    	// Incremented before loading so getData asks for the next page; the handler decrements it
    	// if the load fails.
    	listnum=listnum+1;
        loadData(1);
    }
    
    public ArrayList<HashMap<String, String>> getData() {
    	
    	// This local list shadows the field, so nothing shown changes here; the handler merges the
    	// returned list on the main thread.
    	ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();
    	
    	String usridselect="1";
    	// listnum is read on the worker thread when the request is built, so it reflects the value
    	// set just before loadData.
    	String num=String.valueOf(listnum);
    	 //上传到服务器
   		List<NameValuePair> params = new ArrayList<NameValuePair>();
   		// Sends the current user name under MA002, the page number, and usridselect fixed to "1";
   		// the page number is repeated in the URL query.
   		params.add(new BasicNameValuePair(MA002,DemoHelper.getInstance().getCurrentUsernName()));
   		params.add(new BasicNameValuePair("num",num));
   		params.add(new BasicNameValuePair("usridselect",usridselect));
   		
   		//实例化HTTP核心接口
       	HttpClient httpClient = new DefaultHttpClient();
       	// A fresh client per call; its connection manager is shut down in finally after the body
       	// is read, including on the return path.
       	HttpContext localContext = new BasicHttpContext();
       	HttpPost httpPost = new HttpPost(usercons.myzhaoping+"?num="+listnum);
       	
       	Log.e("uuuuuuuuuuu", String.valueOf(listnum));
       	
   		try {
   			// Each field becomes a UTF-8 text part of a single multipart body.
   			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
   			for (int index = 0; index < params.size(); index++) {
   				 entity.addPart(params.get(index).getName(),
   						 new StringBody(params.get(index).getValue(),Charset.forName("UTF-8")));}
   				 httpPost.setEntity(entity);
   			 HttpResponse response = httpClient.execute(httpPost, localContext);
   			 responsecode = response.getStatusLine().getStatusCode();
   			 // Only status 200 is parsed; any other code returns null, as any failure does.
   			 if (responsecode == HttpStatus.SC_OK) {
	    		 HttpEntity resEntity = response.getEntity();
	    		 String Response = EntityUtils.toString(resEntity);
	    		 // The body must be a JSON array of objects; any row missing one of the read keys
	    		 // throws, and the page fails.
	    		 JSONArray jsonarray = new JSONArray(Response);
	    		 for (int i = 0; i < jsonarray.length(); i++) {
	    				// An element that is not a JSON object fails this cast, and like any
	    				// exception here it ends in the null return.
	    				JSONObject jsonObject2 = (JSONObject) jsonarray.opt(i);
	    				HashMap<String, String> map = new HashMap<String, String>();
	    				// Every row map gets eight MC entries and eleven MA entries, MA001 to
	    				// MA011.
	    				map.put(MC001, jsonObject2.getString("mc001")); 
	    				map.put(MC002, jsonObject2.getString("mc002")); 
	    				map.put(MC003, jsonObject2.getString("mc003")); 
	    				map.put(MC004, jsonObject2.getString("mc004")); 
	    				map.put(MC005, jsonObject2.getString("mc005")); 
	    				map.put(MC006, jsonObject2.getString("mc006")); 
	    				map.put(MC007, jsonObject2.getString("mc007")); 
	    				map.put(MC008, jsonObject2.getString("mc008")); 
	    				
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
	    				
	    				recordList.add(map);  
	    		  }
	    		 // An empty JSON array yields an empty list, not null, so the handler counts it as
	    		 // a success with result size 0.
	    		 return recordList;
               }
                
   			} catch (Exception e1) {
   				// Network, HTTP, JSON and cast errors all land here and fall through to the null
   				// return after the finally block.
   				e1.printStackTrace();
   			} finally {
   				httpClient.getConnectionManager().shutdown();
   			}
   		
   			// Reached on any non-200 status or exception; the handler treats null as a failed
   			// load.
   			return null;
    	}
}
