package com.zenlerix.money.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list twin of MyGridView: as tall as all its rows, for use inside a scrolling parent.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure with the largest height so that all rows are shown
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// The size is shifted by 2 because a MeasureSpec keeps its mode in the top two bits. The
		// rest is left for the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
