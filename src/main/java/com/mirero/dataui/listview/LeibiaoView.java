/*
 * ListView with a header, built in code, that grows as the user drags down from the top, and a
 * footer that asks for the next page. Touch handling moves a state machine from DONE through
 * PULL_TO_REFRESH or RELEASE_TO_REFRESH to REFRESHING, and the owner must call onRefreshComplete
 * to collapse the header and return to DONE. The next page is requested when scrolling stops with
 * the footer in view or when the footer is tapped. isLoading and isLoadFull guard that request,
 * and a refresh in progress blocks it. After a page arrives the owner calls onLoadComplete, then
 * setResultSize with that page's row count.
 */
package com.mirero.dataui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirero.shidiaoxianhuo.R;

/**
 * 下拉刷新、上拉加载更多的列表：头部下拉松开后刷新，到达或点击底部时加载下一页，一页 10 条
 */
public class LeibiaoView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * setResultSize compares each page's row count with this number; a shorter page ends paging.
	 */
	public static final int PAGE_SIZE = 10;
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * Finger travel is divided by this to get the header height, e.g. a 180 px drag opens 60 px.
	 */
	private static final int RATIO = 3;

	private LinearLayout header;
	private LinearLayout pullLayout;
	private TextView tipsTextView;
	private TextView soTextView;
	private ProgressBar headProgressBar;
	/**
	 * 60 dp in pixels, e.g. 120 px at density 2.0. This is the release threshold and the resting
	 * height while refreshing, and the header is capped at twice this.
	 */
	private int headerHeight;
	private int state = DONE;
	/**
	 * True only when the current touch began with the list at its top.
	 */
	private boolean isRecord = false;
	private float startY;

	private LinearLayout footer;
	private TextView moreTextView;
	private ProgressBar loadingBar;
	private boolean isLoading = false;
	private boolean isLoadFull = false;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public LeibiaoView(Context context) {
		super(context);
		initView(context);
	}

	public LeibiaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		pullLayout = new LinearLayout(context);
		pullLayout.setGravity(Gravity.CENTER);
		headProgressBar = new ProgressBar(context);
		headProgressBar.setVisibility(View.GONE);
		tipsTextView = new TextView(context);
		tipsTextView.setId(R.id.head_tipsTextView);
		pullLayout.addView(headProgressBar);
		pullLayout.addView(tipsTextView);
		header.addView(pullLayout);
		// The pull area starts at zero height, so the header is hidden until the user pulls.
		setHeaderHeight(0);
		soTextView = new TextView(context);
		soTextView.setId(R.id.head_lastUpdatedTextView);
		soTextView.setVisibility(View.GONE);
		header.addView(soTextView);
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footer.setId(R.id.load_more);
		footer.setGravity(Gravity.CENTER);
		loadingBar = new ProgressBar(context);
		loadingBar.setVisibility(View.GONE);
		moreTextView = new TextView(context);
		moreTextView.setId(R.id.more);
		moreTextView.setPadding(0, 20, 0, 20);
		moreTextView.setText("加载更多");
		footer.addView(loadingBar);
		footer.addView(moreTextView);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onLoad();
			}
		});
		// The footer is an item of the list, so getCount includes it and getCount()-1 is the
		// footer's position.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 在头部显示搜索内容
	 */
	public void setSoStr(String sostr) {
		soTextView.setText("搜索：" + sostr);
		soTextView.setVisibility(View.VISIBLE);
	}

	public void onRefreshComplete() {
		state = DONE;
		headProgressBar.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	public void onLoadComplete() {
		isLoading = false;
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * 根据本次返回的条数判断是否还有下一页
	 */
	public void setResultSize(int resultSize) {
		// E.g. a page of 7 rows sets isLoadFull and the footer reads "no more", and later load
		// requests are ignored until a call with 10 or more rows clears it.
		isLoadFull = resultSize < PAGE_SIZE;
		moreTextView.setText(isLoadFull ? "没有更多了" : "加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The load fires when scrolling comes to rest with the footer as the last visible
		// position.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void onLoad() {
		// Ignores the request while a page is already loading, when no pages remain, during a
		// refresh, or when no listener is set.
		if (isLoading || isLoadFull || state == REFRESHING || onLoadListener == null) {
			return;
		}
		isLoading = true;
		loadingBar.setVisibility(View.VISIBLE);
		moreTextView.setText("正在加载...");
		onLoadListener.onLoad();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Whether a drag may open the header is decided once, on the down event.
		case MotionEvent.ACTION_DOWN:
			// 列表在顶部：头部高度为 0 时第一条数据也可能是首个可见项
			isRecord = getFirstVisiblePosition() <= getHeaderViewsCount()
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecord && state != REFRESHING) {
				// The offset is measured from the down point, e.g. with headerHeight 120, a 300 px
				// drag gives 100 (pull) and a 420 px drag gives 140 (release).
				int offset = (int) (ev.getY() - startY) / RATIO;
				// Upward movement leaves the header and state alone, and the list scrolls
				// normally.
				if (offset > 0) {
					setHeaderHeight(offset);
					state = offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					tipsTextView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			// Letting go past the threshold settles the header at headerHeight and calls onRefresh
			// once; REFRESHING then ignores new pulls until onRefreshComplete.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				setHeaderHeight(headerHeight);
				headProgressBar.setVisibility(View.VISIBLE);
				tipsTextView.setText("正在刷新...");
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				setHeaderHeight(0);
			}
			break;
		}
		// Every event still reaches ListView, so scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Only the pull area is resized, capped at twice headerHeight (240 px at density 2.0), so
		// the search text below it keeps its own height.
		pullLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.min(height, headerHeight * 2)));
	}
}
