package com.zenlerix.money.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page of HomeActivity's tabs: the plainest page, showing its tab's name. ArticleFragmentAdapter's
 * pages are made by withText and show their program's name.
 */
public class TabFragment extends Fragment {

	private final int titleRes;

	protected TabFragment(int titleRes) {
		this.titleRes = titleRes;
	}

	/**
	 * The framework recreates the page through this public no-argument form. With titleRes 0, the
	 * page needs the "text" argument.
	 */
	public TabFragment() {
		this(0);
	}

	/**
	 * The text goes into the arguments rather than a field, so it survives the fragment being
	 * recreated.
	 */
	public static TabFragment withText(CharSequence text) {
		TabFragment page = new TabFragment();
		Bundle args = new Bundle();
		args.putCharSequence("text", text);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView page = new TextView(getActivity());
		page.setGravity(Gravity.CENTER);
		page.setText(titleRes != 0 ? getText(titleRes) : getArguments().getCharSequence("text"));
		return page;
	}
}
