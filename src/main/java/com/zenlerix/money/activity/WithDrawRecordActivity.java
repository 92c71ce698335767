/*
 * Shows one screen by inflating a single layout in onInit and putting a fixed heading into the
 * title bar that BaseActivity supplies.
 */
package com.zenlerix.money.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.main.BaseActivity;

/**
 *  兑换记录
*/

public class WithDrawRecordActivity extends BaseActivity {

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.with_draw_record_activity_layout);
	}
	
	@Override
	public void setupTitleBar(View titleBar, View titleLeftView, ImageView leftIcon,
			TextView leftTv, TextView titleTv, ImageView rightIcon,
			TextView rightTv, View titleRightView, View divider) {
		// Only the title text is changed here, so icons, side texts and the divider keep whatever
		// the base class set.
		titleTv.setText("兑换记录");
	}
}
