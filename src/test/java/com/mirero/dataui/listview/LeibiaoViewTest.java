/*
 * Drives LeibiaoView's footer in isolation, over an empty ArrayAdapter, with a listener that
 * counts load requests. setResultSize reports how many rows the last page brought: a full page of
 * 10 keeps "load more" on offer, and 9 switches to the end text. A second tap while a load is
 * running does not start another load.
 */
package com.mirero.dataui.listview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.shidiaoxianhuo.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeibiaoViewTest {
	/**
	 * Counts how often the list asked for another page.
	 */
	private int loads;

	@Test
	public void aFullPageOffersMoreAndAShortOneStopsLoadMore() {
		LeibiaoView list = new LeibiaoView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new ArrayList<String>()));
		list.setOnLoadListener(() -> loads++);
		// The footer is the last position, even over an empty adapter.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		TextView more = footer.findViewById(R.id.more);

		list.setResultSize(10);
		assertEquals("加载更多", more.getText().toString());
		footer.performClick();
		// The second tap comes before onLoadComplete, so it is ignored and loads stays 1.
		footer.performClick();
		assertEquals(1, loads);
		// onLoadComplete clears the loading state. Without it, the next tap would be ignored for
		// that reason instead.
		list.onLoadComplete();

		// Nine rows are fewer than a full page of ten.
		list.setResultSize(9);
		assertEquals("没有更多了", more.getText().toString());
		footer.performClick();
		assertEquals(1, loads);
	}
}
