/*
 * Home tab page that shows only the home_tab_one string, through TabFragment.
 */
package com.zenlerix.money.fragment;

import com.zenlerix.money.R;

/** 首页的“首页”tab */
public class OneTabFragment extends TabFragment {

	public OneTabFragment() {
		super(R.string.home_tab_one);
	}
}
