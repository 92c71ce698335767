/*
 * Feeds the article pager one TabFragment per program, each built from that program's name.
 * getItem reuses getPageTitle, so a page's label and its content come from the same list entry.
 */
package com.zenlerix.money.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenlerix.money.bean.ArticleProgramBean;
import com.zenlerix.money.fragment.TabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per article program, titled by the program's name.
 */
public class ArticleFragmentAdapter extends FragmentPagerAdapter {

	private List<ArticleProgramBean> articleBeans = new ArrayList<ArticleProgramBean>();

	public ArticleFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setArticleBeans(List<ArticleProgramBean> articleBeans) {
		// The caller's list is kept by reference rather than copied. notifyDataSetChanged makes
		// the pager recount its pages.
		this.articleBeans = articleBeans;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return TabFragment.withText(getPageTitle(position));
	}

	@Override
	public int getCount() {
		return articleBeans.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return articleBeans.get(position).getName();
	}
}
