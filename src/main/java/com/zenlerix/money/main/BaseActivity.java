package com.zenlerix.money.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenlerix.money.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Subclasses must call setContentView inside onInit(), because the title bar views are looked up
 * right after it returns. The layout must contain back_fl, or the click listener below fails on a
 * null view.
 */
public abstract  class BaseActivity extends FragmentActivity {

	/** 标题左侧布局 **/
	public View backLayout;
	/** 标题左侧文字 **/
	private TextView backTextView;
	/** 标题左侧按钮图标 **/
	public ImageView titleBackIcon;
	/**  中间主体布局 **/
	public RelativeLayout contentBackLayout;
	/** 标题栏中间标题 **/
	public TextView titleText;
	/** 标题右侧布局 **/
	public View rightLayout;
	/** 标题右侧按钮图标 **/
	public ImageView titleRightIcon;
	/** 标题右侧文字 **/
	public TextView titleRightText;
	/** 标题栏下面的分割线 **/
	public View horizontalLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onInit() has to run before the findViewById calls, since before it there is no content
		// view to search.
		onInit(savedInstanceState);
		backLayout = findViewById(R.id.back_fl);
		backTextView = (TextView) findViewById(R.id.back_tv);
		titleBackIcon = (ImageView) findViewById(R.id.title_back_iv);
		contentBackLayout = (RelativeLayout) findViewById(R.id.content_back_rl);
		titleText = (TextView) findViewById(R.id.title_tv);
		rightLayout = findViewById(R.id.right_fl);
		titleRightIcon = (ImageView) findViewById(R.id.title_right_iv);
		titleRightText = (TextView) findViewById(R.id.title_right_tv);
		horizontalLine = findViewById(R.id.horizental_line);

		backLayout.setOnClickListener(new BackClickListener(this));
		// This runs after every lookup, so subclasses get the title bar views already bound. Any
		// view missing from the layout arrives as null.
		setupTitleBar(contentBackLayout, backLayout, titleBackIcon,
				backTextView, titleText, titleRightIcon, titleRightText,rightLayout,horizontalLine);
	}
	
	
	/**
	 * activity右向左跳转
	 */
	@Override 
	public void startActivity(Intent intent) { 
		super.startActivity(intent);
		// The transition override has to follow super.startActivity() so that it applies to the
		// transition just started.
		overridePendingTransition(R.anim.activity_right_in,R.anim.activity_left_out);
	}

	/**
	 * activity左向右跳转
	 */
	@Override
	public void finish() {
		super.finish();
		// Same rule as startActivity: called after super.finish() so the reverse animation plays
		// on close.
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	/**
	 * activity初始化
	 * 
	 * @param savedInstanceState
	 *            android.os.Bundle
	 */
	public abstract void onInit(Bundle savedInstanceState);

	/**
	 * 设置title样式
	 * 
	 * @param contentLayout
	 *            中间内容的布局
	 * @param leftLayout
	 *            title左边布局
	 * @param leftIcon
	 *            title左边图标
	 * @param leftText
	 *            title左边文字
	 * @param centerText
	 *            title中间文字
	 * @param rightIcon
	 *            title右边图标
	 * @param rightText
	 *            title右边文字
	 * @param rightLayout
	 *            title右边布局
	 * @param horizentalLine
	 *            title下面的分割线
	 */
	public abstract void setupTitleBar(View contentLayout, View leftLayout,
			ImageView leftIcon, TextView leftText, TextView centerText,
			ImageView rightIcon, TextView rightText, View rightLayout,
			View horizentalLine);
	
	

	@Override
	protected void onResume() {
		super.onResume(); 
		//极光推送统计时长
		JPushInterface.onResume(this);
		//友盟统计
		MobclickAgent.onResume(this);
	     // Each subclass reports its own class name as the page name.
	     MobclickAgent.onPageStart( getClass().getSimpleName() ); //统计页面
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        //极光推送统计时长
        JPushInterface.onPause(this);
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
