/*
 * Holds app-wide static settings. A server base URL is read from the "serverurlpath" system
 * property, and the endpoint URLs are built by appending script names to it. It also defines
 * external-storage folders for JSON and images, and the settings used to download an update. Two
 * helpers start the update service and copy a logged-in user's fields into preferences and the
 * user cache. All derived URLs are computed once, when the class is initialized, so reassigning
 * serverurlpath afterwards leaves every endpoint pointing at the old base.
 */
package com.mirero.dataui.files;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.mirero.dataui.nikname.PrefUtils;
import com.mirero.dataui.nikname.UserApiModel;
import com.mirero.dataui.nikname.UserInfoCacheSvc;

import java.io.File;

public class usercons {
	public static String Webuserid = "";
	public static String Webpassword = "";
	/**
	 * The default applies only when the property is absent; the trailing slash is required because
	 * every endpoint below appends its script name directly.
	 */
	public static String serverurlpath = System.getProperty("serverurlpath", "https://203.0.113.10/");
	public static String upLoadgongqiu = serverurlpath + "appeditgongqiu.php" ;
	public static String upLoadzhaoping = serverurlpath + "appeditzhaoping.php" ;
	public static String updatagongqiu = serverurlpath + "appgongqiudata.php" ;
	public static String updatazhaoping = serverurlpath + "appzhaopingdata.php" ;
	public static String myagongqiu = serverurlpath + "appmygongqiu.php" ;
	public static String myzhaoping = serverurlpath + "appmyzhaoping.php" ;
	public static String mylisthis = serverurlpath + "applisthis.php" ;
	public static String upsogongqiu =serverurlpath + "appsogongqiu.php" ;
	public static String user_yz = serverurlpath + "app_user_yz.php" ; 
	public static String user_edit = serverurlpath + "app_user_edit.php";
	public static String user_login = serverurlpath + "app_user_login.php";
	
	/**
	 * Appending "" turns the File into its path string; unlike getSDPath, this does not check
	 * whether external storage is mounted.
	 */
	public static String SDPath = Environment.getExternalStorageDirectory()+ "";
	public static String jsonpath = SDPath+"/shidiaoxianhuo/json/";
	public static String imgpath = SDPath+"/shidiaoxianhuo/images/";
	
	/*自动更新*/
	public static String sevepath = "shidiaoxianhuo/update/";
	public static String ApkName = "shidiaoxianhuo.apk";
	public static String localVersion = "";
	public static String serverVersion = "";
	public static String downloadUrl = serverurlpath + "appdownload/shidiaoxianhuo.apk";
	public static String path_update = serverurlpath + "app_user_update.php";
	
	/*上传图像*/
	public static String upLoadImg = serverurlpath + "appUpImage.php" ; 
	/*手机验证码*/
	public static String sms_code =serverurlpath + "app_sms_code.php" ; 
	
	public static int  temptime = 0;
		
	/*索引*/
	public static String indexurl = serverurlpath+"indeximg.json";
	/* 方法*/

	public String getSDPath(){ 
		// Returns "" instead of a path when external storage is not mounted, so callers must treat
		// an empty result as "no storage".
		File sdDir = null; 
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED); //判断sd卡是否存在 

		if (sdCardExist) 
		{ 
			sdDir = Environment.getExternalStorageDirectory();//获取根目录 
		} 
		return sdDir == null ? "" : sdDir.toString(); 
	} 

	/**
	 * The service receives the APK file name under the "filename" extra; the Intent is built with
	 * the application context rather than the caller's.
	 */
	public static void updateapp( Context context ){
		Intent intent = new Intent(context.getApplicationContext(),UpdateService.class);
		intent.putExtra("filename", ApkName);
		context.startService(intent);
	}

	/**
	 * A null model is ignored; otherwise six preference values are written first and then the
	 * cache entry is created or updated.
	 */
	public static void SaveUserInfo(UserApiModel data) {
		if (data != null) {
			PrefUtils.setUserId(data.Id);
			PrefUtils.setUserEmail(data.Email);
			PrefUtils.setUserName(data.Username);
			PrefUtils.setUserPic(data.HeadImg);

			PrefUtils.setUserChatId(data.EaseMobUserName);
			PrefUtils.setUserChatPwd(data.EaseMobPassword);

			UserInfoCacheSvc.createOrUpdate(data);
		}
	}


}
