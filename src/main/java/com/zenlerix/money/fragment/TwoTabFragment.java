package com.zenlerix.money.fragment;

import com.zenlerix.money.R;

/** 首页的“赚钱”tab: HomeActivity tells it when it is shown and when it is left. */
public class TwoTabFragment extends TabFragment {

	public TwoTabFragment() {
		super(R.string.home_tab_two);
	}

	public void onTabSelected() {
		// getView() is null before the view is created and after it is destroyed, and the call
		// then does nothing.
		if (getView() != null) {
			getView().setSelected(true);
		}
	}

	public void onTabUnselected() {
		if (getView() != null) {
			getView().setSelected(false);
		}
	}
}
