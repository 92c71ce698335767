/*
 * Shows the invite-code layout under a title bar whose only action, a right-side text label, opens
 * HomeActivity and closes this screen.
 */
package com.zenlerix.money.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.main.BaseActivity;

/**
 * 输入邀请码 界面
 */
public class InviteCodeActivity extends BaseActivity {

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.invite_code_activity_layout);
	}

	@Override
	public void setupTitleBar(View titleBar, View titleLeftView,
			ImageView leftIcon, TextView leftTv, TextView titleTv,
			ImageView rightIcon, TextView rightTv, View titleRightView,
			View divider) {
		titleTv.setText("邀请码");
		titleRightView.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.VISIBLE);
		rightIcon.setVisibility(View.GONE);
		titleLeftView.setVisibility(View.GONE);
		rightTv.setText("跳过");
		titleRightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries no article_program_beans extra, so
				// HomeActivity.getArticlePrograms returns null. Calling finish keeps this screen
				// off the back stack.
				Intent intent = new Intent(InviteCodeActivity.this,
						HomeActivity.class);
				startActivity(intent);
				InviteCodeActivity.this.finish();
			}
		});
	}
}
