package com.zenlerix.money.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page of HomeActivity's tabs: the plainest page, showing its tab's name.
 */
public class TabFragment extends Fragment {

	private final int titleRes;

	protected TabFragment(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView page = new TextView(getActivity());
		page.setGravity(Gravity.CENTER);
		page.setText(titleRes);
		return page;
	}
}
