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

	/**
	 * Called by BaseActivity to supply the screen layout. It only sets the view; no data is loaded
	 * here.
	 */
	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.with_draw_record_activity_layout);
	}
	
	@Override
	public void setupTitleBar(View leftClick, View leftLayout, ImageView leftView,
			TextView leftTextView, TextView titleView, ImageView rightview,
			TextView contentTextView, View rightClick, View rightLayout) {
		// Only the title text is set. The other title-bar views keep whatever state BaseActivity
		// gives them.
		titleView.setText("兑换记录");
	}
}
