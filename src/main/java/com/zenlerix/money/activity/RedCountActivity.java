/*
 * Red-packet statistics screen: initViews binds the amount text views, then requests the counts
 * from HttpApi with a RedCountCallback that is built on this activity and lives in this package.
 */
package com.zenlerix.money.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.http.HttpApi;
import com.zenlerix.money.main.BaseActivity;

/**
 * 红包统计页面
 */
public class RedCountActivity extends BaseActivity {

	/**
	 * The text views are package-private, so classes in this package, RedCountCallback among them,
	 * can reach them.
	 */
	TextView shareMoneyTv;
	TextView inviteFriendTv;

	TextView redMoneyTv;
	TextView allMoneyTv;
	TextView focusWeixinTv;
	TextView yuanTv;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.red_count_activity_layout);
		initViews();
	}

	private void initViews() {
		shareMoneyTv = (TextView) findViewById(R.id.share_money_tv);
		inviteFriendTv = (TextView) findViewById(R.id.invite_friend_tv);

		redMoneyTv = (TextView) findViewById(R.id.red_money_tv);
		allMoneyTv = (TextView) findViewById(R.id.all_money_tv);
		yuanTv = (TextView) findViewById(R.id.yuan_tv);
		focusWeixinTv = (TextView) findViewById(R.id.focus_weixin_tv);
		// Issued after every view is bound, so none of the fields is null when the request is
		// sent.
		loadCountData();
	}

	/**
	 * 加载红包统计数据
	 */
	private void loadCountData() {
		HttpApi.getInstance().getRedCount(new RedCountCallback(this));
	}

	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
		titleTv.setText("红包统计");
	}
}
