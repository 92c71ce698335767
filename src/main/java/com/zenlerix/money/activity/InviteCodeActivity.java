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
	public void setupTitleBar(View titleBarHome, View leftBackLayout,
			ImageView rightImgBtn, TextView titleText, TextView rightTV,
			ImageView leftImgBtn, TextView leftTV, View leftImgBtnLayout,
			View onclickLayout) {
		rightTV.setText("邀请码");
		leftImgBtnLayout.setVisibility(View.VISIBLE);
		leftTV.setVisibility(View.VISIBLE);
		leftImgBtn.setVisibility(View.GONE);
		leftBackLayout.setVisibility(View.GONE);
		leftTV.setText("跳过");
		leftImgBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteCodeActivity.this,
						HomeActivity.class);
				startActivity(intent);
				InviteCodeActivity.this.finish();
			}
		});
	}
}
