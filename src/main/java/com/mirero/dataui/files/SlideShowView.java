/*
 * Stacks one full-size ImageView per slide in a frame and shows only the current one. setImageUris
 * rebuilds every slide each time it is called: non-empty addresses are loaded through ImageLoader,
 * and the resource ids are used only when no address qualified. With two or more slides, a
 * runnable that posts itself again moves to the next slide every 4 seconds, wrapping back to the
 * first. That runnable is removed when the slides are rebuilt and when the view is detached.
 */
package com.mirero.dataui.files;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每个非空图片地址一张，多于一张时自动轮换；没有地址时显示占位图
 */
public class SlideShowView extends FrameLayout {
	private static final int TIME_INTERVAL = 4000;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private int currentItem = 0;

	private Runnable slideTask = new Runnable() {
		public void run() {
			// The modulo wraps the index, e.g. with 3 slides index 2 moves to 0; the task is only
			// posted when there are at least two slides.
			showItem((currentItem + 1) % imageViews.size());
			postDelayed(this, TIME_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		super(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUris(List<Integer> imageUris, String[] imgurls) {
		// Pending advances are cancelled before the list is cleared, so the task never runs
		// against an empty list, where the modulo would divide by zero.
		removeCallbacks(slideTask);
		removeAllViews();
		imageViews.clear();
		ImageLoader imageLoader = new ImageLoader(getContext());
		for (String url : imgurls) {
			if (url != null && !url.equals("")) {
				ImageView view = addImageView();
				// Addresses are relative and get usercons.serverurlpath in front of them.
				imageLoader.DisplayImage(usercons.serverurlpath + url, view);
			}
		}
		// Resource ids are a fallback, read only when no address produced a slide.
		if (imageViews.isEmpty()) {
			for (Integer resId : imageUris) {
				addImageView().setImageResource(resId);
			}
		}
		if (imageViews.isEmpty()) {
			return;
		}
		showItem(0);
		if (imageViews.size() > 1) {
			postDelayed(slideTask, TIME_INTERVAL);
		}
	}

	private ImageView addImageView() {
		ImageView view = new ImageView(getContext());
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageViews.add(view);
		return view;
	}

	private void showItem(int item) {
		currentItem = item;
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}
}
