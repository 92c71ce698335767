/*
 * Dismisses the share dialog held by the given RightTimeRedActivity when clicked, without sharing
 * anything.
 */
package com.zenlerix.money.activity;

import android.view.View;

/**
 * The share dialog's cancel: closes the dialog.
 */
class CancelClickListener implements View.OnClickListener {

	private final RightTimeRedActivity activity;

	CancelClickListener(RightTimeRedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
	}
}
