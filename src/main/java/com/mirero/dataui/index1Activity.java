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
import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.SlideShowView;
import com.mirero.dataui.listview.LeibiaoView;
import com.mirero.dataui.files.usercons;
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

/**
 * Home screen: a slideshow plus a paged supply and demand list. Data loads from the cached
 * index.json when it exists, otherwise from the server; refresh and load-more go to the server.
 */
public class index1Activity extends Activity implements LeibiaoView.OnRefreshListener,LeibiaoView.OnLoadListener{
	private List<Integer> imageUris;
	// 首页商品列表
	// 表名
	public static final String MA012 = "MA012";// 供应商付款方式
	public static final String MA001 = "MA001";// 店州
	public static final String MA002 = "MA002";// 店LOGO logo
	public static final String MA003 = "MA003";// 店名称 mdmc
	public static final String MA004 = "MA004";// 店描述 ysfs
	public static final String MA005 = "MA005";// 电话 dh
	public static final String MA006 = "MA006";// 地址 dz
	public static final String MA007 = "MA007";// 评分 pftf
	public static final String MA008 = "MA008";// 经营品类 jypl
	public static final String MA009 = "MA009";// 产地 yhz
	public static final String MA010 = "MA010";// 发货时间 fhsj
	public static final String MA011 = "MA011";// 供应商起价 ysjj

	public static final String MB001 = "MB001";// 主题名称
	public static final String MB002 = "MB002";// 发起时间
	public static final String MB003 = "MB003";// 开始时间
	public static final String MB004 = "MB004";// 结束时间
	public static final String MB005 = "MB005";// 配送
	public static final String MB006 = "MB006";// 拼运量
	public static final String MB007 = "MB007";// 报价开始时间
	public static final String MB008 = "MB008";// 报价结束时间
	public static final String MB009 = "MB009";// 供应商类型
	public static final String MB010 = "MB010";// 供应商图片
	public static final String MB011 = "MB011";// 浏览量
	public static final String MB012 = "MB012";// 供求编号

	private String indeximg;
	private LeibiaoView lstv;
	private gongqiuAdapter adapter;
	private int responsecode = 0;
	/**
	 * Page number sent as "num" in the query string; reset to 0 on refresh and increased by 1 on
	 * each load-more, and set back to the last page shown when a fetch fails.
	 */
	private int listnum = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler()
    {
        // Runs on the main thread. Message 0 replaces the list and reloads the slideshow; message
        // 1 appends a page. A failed fetch (null) keeps the rows shown, and load-more then asks
        // for the page after them.
        public void handleMessage(Message msg)
        {
        	@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)msg.obj;
        	switch (msg.what)
            {
                case 0: //down
                {
                	// Slideshow paths are read from index.text, separate from the list cache
                	// index.json.
                	indeximg = funicon.FileToText(usercons.jsonpath,"index.text");
                	index();
                	Log.e("刷新", "indeximg");
                	lstv.onRefreshComplete();
                	if (result == null) { listnum = recordList.size() / LeibiaoView.PAGE_SIZE - 1; return; }
                	recordList.clear();
                    recordList.addAll(result);
                    break;
                }
                case 1: //up
                {
                	lstv.onLoadComplete();
                	if (result == null) { listnum--; lstv.setResultSize(LeibiaoView.PAGE_SIZE); return; }
                    recordList.addAll(result);
                    break; 
                }
            }
        	// The list view gets the size of this batch only, not the total; an empty batch means
        	// no more rows.
        	lstv.setResultSize(result.size());
        	adapter.notifyDataSetChanged();	
        }
        
    };
	private ArrayList<HashMap<String, String>> recordList= new ArrayList<HashMap<String, String>>();
	private SlideShowView mSlideShowView = null;
	/**
	 * Builds the slideshow from indeximg split on "&&&", with no_image as the placeholder
	 * drawable. It needs indeximg to be set first, so it is only called from message 0.
	 */
	public void index(){
		String []imglist = indeximg.split("&&&");
		imageUris = new ArrayList<Integer>();
		imageUris.add(R.drawable.no_image);
		mSlideShowView = (SlideShowView) findViewById(R.id.view_index);
		// Always true, because split returns at least one element.
		if(imglist.length>=0){
			mSlideShowView.setImageUris(imageUris, imglist);
		}
	 }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_index1);
		lstv = (LeibiaoView) index1Activity.this.findViewById(R.id.lstv);
		adapter = new gongqiuAdapter(index1Activity.this, recordList);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(index1Activity.this);
		lstv.setOnLoadListener(index1Activity.this);
		
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				@SuppressWarnings("unchecked")
				HashMap<String, String> record = (HashMap<String, String>) lstv.getItemAtPosition(position);
				Intent intent = new Intent(index1Activity.this, view_gongqiu.class);
		    	SerMap serMap = new SerMap();
		    	serMap.setMap(record);
		    	Bundle bundle = new Bundle(); 
		    	bundle.putSerializable("gongqiudata", serMap);
		    	intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		// Without the cache, the first load goes through the same path as pull-to-refresh.
		if (funicon.fileIsExists(usercons.jsonpath+"index.json")) {
			retdata();
		} else {
			initData();
		}

	}
	
	/**
	 * Runs on the main thread: the cache file is read and parsed before the message is posted.
	 */
	public void retdata(){
		Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = get_data();
        handler.sendMessage(msg);
	}
	// 从本地缓存的 index.json 读取列表数据
	public ArrayList<HashMap<String, String>> get_data() {
		
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// If the JSON is malformed, the rows parsed before the error are kept and the rest are
		// dropped. A missing key also throws and stops parsing.
		try {
			String scrmb = funicon.FileToText(usercons.jsonpath, "index.json");
			JSONArray jsonarray = new JSONArray(scrmb);
			
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonarray.opt(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// 0、mb表中所有的数据
				map.put(MB001, jsonObject2.getString("mb001")); // 主题名称
				map.put(MB002, jsonObject2.getString("mb002")); // 发起时间
				map.put(MB003, jsonObject2.getString("mb003")); // 开始时间
				map.put(MB004, jsonObject2.getString("mb004")); // 结束时间
				map.put(MB005, jsonObject2.getString("mb005")); // 配送
				map.put(MB006, jsonObject2.getString("mb006")); // 拼运量
				map.put(MB007, jsonObject2.getString("mb007")); // 报价开始时间
				map.put(MB008, jsonObject2.getString("mb008")); // 报价结束时间
				map.put(MB009, jsonObject2.getString("mb009")); // 供应商类型
				map.put(MB010, jsonObject2.getString("mb010")); // 供应商图片
				map.put(MB011, jsonObject2.getString("mb011")); // 浏览量
				map.put(MB012, jsonObject2.getString("mb012")); // 供求编号

				// 1、供应商数据
				map.put(MA001, jsonObject2.getString("ma001")); // 店州
				map.put(MA002, jsonObject2.getString("ma002")); // 店LOGO logo
				map.put(MA003, jsonObject2.getString("ma003")); // 店名称 mdmc
				map.put(MA004, jsonObject2.getString("ma004")); // 店描述 ysfs
				map.put(MA005, jsonObject2.getString("ma005")); // 电话 dh
				map.put(MA006, jsonObject2.getString("ma006")); // 地址 dz
				map.put(MA007, jsonObject2.getString("ma007")); // 评分 pftf
				map.put(MA008, jsonObject2.getString("ma008")); // 经营品类 jypl
				map.put(MA009, jsonObject2.getString("ma009")); // 产地 yhz
				map.put(MA010, jsonObject2.getString("ma010")); // 发货时间 fhsj
				map.put(MA011, jsonObject2.getString("ma011")); // 供应商起价 ysjj

				// 2加入list
				result.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
			
	}
		

	
	private void initData() {
		loadData(0);
	}

	
	//供求信息列表刷新
	private void loadData(final int what) {
		// The network work runs off the main thread; results come back to the UI through the
		// handler.
		new Thread(new Runnable() // 新开启一个线程
		{
			@Override
	        public void run()
	        {
				// The slideshow paths are kept in index.text, which message 0 reads.
				funicon.TextToFile(funicon.SendGet(usercons.indexurl), usercons.jsonpath, "index.text");
	       		Message msg = handler.obtainMessage();
	            msg.what = what;
	            msg.obj = getData();
	            handler.sendMessage(msg);
	        }
	    }).start();
	}
	
	
	@Override
	public void onRefresh() {
		listnum = 0;
		Log.e("adapter", "REFRESH");
		loadData(0);
		
	}


	@Override
	public void onLoad() {
		// The page number goes up before the request is sent, so the first load-more asks for page
		// 1.
		listnum += 1;
		Log.e("adapter", "LOAD");
	    loadData(1);
		
	}

	
	/**
	 * Posts to updatagongqiu with page listnum and returns the parsed rows. Any failure returns
	 * null.
	 */
	public ArrayList<HashMap<String, String>> getData(){
		

		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		
		// -2、 0:父供求models 1：专家models 2：mainmb
		String usridselect = "1";
		String num = "";// 请求的页数
		String url = "";
		String strResult = "";

		HttpClient httpClient = new DefaultHttpClient(); 
		HttpContext localContext = new BasicHttpContext();
		
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
	    // These form fields are sent with fixed values; gongqiu and num are always empty, and the
	    // page number travels in the URL.
	    params.add(new BasicNameValuePair("gongqiu",url));
		params.add(new BasicNameValuePair("num",num));
		params.add(new BasicNameValuePair("usridselect",usridselect));
		HttpPost httpPost = new HttpPost(usercons.	updatagongqiu+"?num="+listnum) ;
	    try {  
	    	//设置参数  
	        MultipartEntity entity= new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);  
	        for(int index=0; index < params.size(); index++) {  
	            entity.addPart(params.get(index).getName(),new StringBody(params.get(index).getValue(),Charset.forName("UTF-8")));  
	        }   
	        //设置请求体
	        httpPost.setEntity(entity); 
			HttpResponse response = httpClient.execute(httpPost,localContext);
			responsecode = response.getStatusLine().getStatusCode();
			if(responsecode == HttpStatus.SC_OK){
				HttpEntity resEntity = response.getEntity();  
		        strResult = EntityUtils.toString(resEntity);
		        // The reply is cached only when it is longer than 10 characters, so short
		        // or empty replies do not overwrite an existing index.json; only page 0 is cached.
		        // The cache is written before parsing, so a reply that is long but malformed is
		        // still saved.
		        if(strResult.length()>10 && listnum == 0){
		        	funicon.TextToFile(strResult,usercons.jsonpath, "index.json");
		        }
		        JSONArray jsonarray = new JSONArray(strResult);
				// The parse matches get_data field for field; keep the two in step.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonarray.opt(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// 0、mb表中所有的数据
					map.put(MB001, jsonObject2.getString("mb001")); // 主题名称
					map.put(MB002, jsonObject2.getString("mb002")); // 发起时间
					map.put(MB003, jsonObject2.getString("mb003")); // 开始时间
					map.put(MB004, jsonObject2.getString("mb004")); // 结束时间
					map.put(MB005, jsonObject2.getString("mb005")); // 配送
					map.put(MB006, jsonObject2.getString("mb006")); // 拼运量
					map.put(MB007, jsonObject2.getString("mb007")); // 报价开始时间
					map.put(MB008, jsonObject2.getString("mb008")); // 报价结束时间
					map.put(MB009, jsonObject2.getString("mb009")); // 供应商类型
					map.put(MB010, jsonObject2.getString("mb010")); // 供应商图片
					map.put(MB011, jsonObject2.getString("mb011")); // 浏览量
					map.put(MB012, jsonObject2.getString("mb012")); // 供求编号

					// 1、供应商数据
					map.put(MA001, jsonObject2.getString("ma001")); // 店州
					map.put(MA002, jsonObject2.getString("ma002")); // 店LOGO logo
					map.put(MA003, jsonObject2.getString("ma003")); // 店名称 mdmc
					map.put(MA004, jsonObject2.getString("ma004")); // 店描述 ysfs
					map.put(MA005, jsonObject2.getString("ma005")); // 电话 dh
					map.put(MA006, jsonObject2.getString("ma006")); // 地址 dz
					map.put(MA007, jsonObject2.getString("ma007")); // 评分 pftf
					map.put(MA008, jsonObject2.getString("ma008")); // 经营品类 jypl
					map.put(MA009, jsonObject2.getString("ma009")); // 产地 yhz
					map.put(MA010, jsonObject2.getString("ma010")); // 发货时间 fhsj
					map.put(MA011, jsonObject2.getString("ma011")); // 供应商起价 ysjj

					// 2加入list
					result.add(map);
				}
				return result;
			}
		} 
	    catch (Exception e) {
        e.printStackTrace();
    } finally {
        httpClient.getConnectionManager().shutdown();
    }
		
		return null;
	}
}
