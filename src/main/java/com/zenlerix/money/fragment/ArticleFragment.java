/*
 * Home tab page that shows only the home_tab_article string, through TabFragment.
 */
package com.zenlerix.money.fragment;

import com.zenlerix.money.R;

/** 首页的“阅读”tab */
public class ArticleFragment extends TabFragment {

	public ArticleFragment() {
		super(R.string.home_tab_article);
	}
}
