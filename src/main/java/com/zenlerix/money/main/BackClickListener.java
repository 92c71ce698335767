package com.zenlerix.money.main;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back: closes the screen it belongs to.
 */
public class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When the screen is a BaseActivity, this goes through its finish(), so the closing
		// animation plays.
		activity.finish();
	}
}
