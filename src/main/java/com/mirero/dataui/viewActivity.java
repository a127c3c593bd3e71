/*
 * Shows the image whose URL arrives in the imgurl extra. ImageLoader displays it in the scrimage
 * view, and the view's current drawing is copied as a bitmap. That bitmap is set back on the same
 * view as a BrowseView, which is made editable and laid out to fill its parent.
 */
package com.mirero.dataui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirero.dataui.files.BrowseView;
import com.mirero.dataui.files.ImageLoader;
import com.mirero.shidiaoxianhuo.R;

public class viewActivity extends Activity{

	private BrowseView bv;
	public ImageLoader imageLoader;
	private Matrix currentMatrix = new Matrix();    // 当前的图片变换矩阵
	private RelativeLayout.LayoutParams paramTV = new RelativeLayout.LayoutParams(0, 0);    //BrowseView的LayoutParams
	
	@SuppressLint({ "CutPasteId", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_view_images);
		// Any exception in this block is printed, and the screen stays as the layout left it.
		try
		{
			 Intent intent = this.getIntent();
				
			 String imgurl = intent.getStringExtra("imgurl");
			 
			 // scimg and bv are the same view found by one id, used first as an ImageView and then
			 // as a BrowseView.
			 ImageView scimg = (ImageView)findViewById(R.id.scrimage);
			 imageLoader = new ImageLoader(null);
			 imageLoader.DisplayImage(imgurl, scimg);
			 scimg.setDrawingCacheEnabled(true);
			 Bitmap bmp = scimg.getDrawingCache();
			 scimg.setDrawingCacheEnabled(false);	
			 bv = (BrowseView)findViewById(R.id.scrimage);			 
			 bv.setImageBitmap(bmp);  
			 bv.setis_Editable(true);	
			 paramTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			 paramTV.leftMargin = 0;
			 paramTV.topMargin = 0;
			 bv.setLayoutParams(paramTV);
		}
		catch(Exception e){ e.printStackTrace();}
	}
}
