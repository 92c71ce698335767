/*
 * Closes the share dialog and shares to WeChat moments, borrowing the QZone button's remark and
 * picture fallbacks.
 */
package com.zenlerix.money.activity;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share dialog's WeChat moments button: shares the red packet there.
 */
class WeixinCircleClickListener implements View.OnClickListener {

	private final RightTimeRedActivity activity;

	WeixinCircleClickListener(RightTimeRedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		// Differs from the QZone call only in the fourth argument (0 instead of 2) and the
		// platform.
		String remark = QZoneClickListener.remark(activity);
		activity.shareRedPacket(remark, QZoneClickListener.imgUrl(activity), remark, 0,
				SHARE_MEDIA.WEIXIN_CIRCLE, 0);
	}
}
