/*
 * Article-sharing screen: a ViewPager of fragments from ArticleFragmentAdapter, fed with the
 * ArticleProgramBean list from the article_program_beans extra, with a TabPageIndicator for
 * switching pages.
 */
package com.zenlerix.money.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.adapter.ArticleFragmentAdapter;
import com.zenlerix.money.bean.ArticleProgramBean;
import com.zenlerix.money.main.BaseActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ShareArticleActivity extends BaseActivity {
	
	private List<ArticleProgramBean> articleBeans;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private ArticleFragmentAdapter pagerAdapter;
	
	public ShareArticleActivity() {
		// Starts empty; onInit replaces it with the intent extra, which is null when the extra is
		// absent.
		articleBeans = new ArrayList<ArticleProgramBean>();
	}

	/**
	 * Does not call super, so no view or fragment state is written to the bundle; a recreated
	 * activity rebuilds its pages from the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.share_article_activity_layout);
		articleBeans = (List<ArticleProgramBean>) getIntent().getSerializableExtra("article_program_beans");
		initViews();
	}

	private void initViews() {
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new ArticleFragmentAdapter(getSupportFragmentManager());
		// A null or empty list is never passed on, so the adapter gets no beans.
		if (articleBeans != null && articleBeans.size() > 0) {
			pagerAdapter.setArticleBeans(articleBeans);
		}
		viewPager.setAdapter(pagerAdapter);
		// Comes after setAdapter because the indicator builds its tabs from the pager's adapter; 0
		// selects the first page.
		tabIndicator.setViewPager(viewPager, 0);
	}

	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
		titleTv.setText("文章分享");
		titleTv.setTextColor(getResources().getColor(R.color.white));
		leftTv.setTextColor(getResources().getColor(R.color.white));
		leftIcon.setImageResource(R.drawable.icon_back_white_arrow);
		titleBar.setBackgroundColor(getResources()
				.getColor(R.color.main_red));
	}
}
