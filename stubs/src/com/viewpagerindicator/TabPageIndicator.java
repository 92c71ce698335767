/*
 * Stand-in for the ViewPagerIndicator library's tab strip: a sideways-scrolling row of tabs, one
 * per page title of a ViewPager's adapter (the design TabLayout stand-in, not squeezed to the
 * width). Tapping a tab shows its page; the tab of the page shown is marked selected.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabPageIndicator extends HorizontalScrollView {

	private final TabLayout tabs;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new TabLayout(context, null);
		tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		addView(tabs);
	}

	public void setViewPager(final ViewPager pager, int initialPosition) {
		// A pager without an adapter passes here; ViewPagerIndicator throws IllegalStateException
		// for it.
		tabs.setTabsFromPagerAdapter(pager.getAdapter());
		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pager.setCurrentItem(tab.getPosition());
			}
		});
		pager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
		pager.setCurrentItem(initialPosition);
	}
}
