/*
 * Home tab page that shows only the home_tab_focus string, through TabFragment.
 */
package com.zenlerix.money.fragment;

import com.zenlerix.money.R;

/** 首页的“关注”tab */
public class FocusFragment extends TabFragment {

	public FocusFragment() {
		super(R.string.home_tab_focus);
	}
}
