/*
 * Home tab page that shows only the home_tab_three string, through TabFragment.
 */
package com.zenlerix.money.fragment;

import com.zenlerix.money.R;

/** 首页的“我的”tab */
public class ThreeTabFragment extends TabFragment {

	public ThreeTabFragment() {
		super(R.string.home_tab_three);
	}
}
