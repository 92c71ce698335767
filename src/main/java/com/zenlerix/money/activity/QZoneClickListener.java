package com.zenlerix.money.activity;

import android.text.TextUtils;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlerix.money.utils.SpUtils;

/**
 * The share dialog's QZone button: shares the red packet there. The text and picture are the
 * screen's, or the saved ones while the screen has none yet.
 */
class QZoneClickListener implements View.OnClickListener {

	private final RightTimeRedActivity activity;

	QZoneClickListener(RightTimeRedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		String remark = remark(activity);
		// The remark is used as both the title and the text of the share.
		activity.shareRedPacket(remark, imgUrl(activity), remark, 2, SHARE_MEDIA.QZONE, 0);
	}

	/**
	 * Null or empty screen remark falls back to the saved "StGrabRemark"; the WeChat moments
	 * button uses this too.
	 */
	static String remark(RightTimeRedActivity activity) {
		return TextUtils.isEmpty(activity.remark) ? SpUtils.getString("StGrabRemark") : activity.remark;
	}

	/**
	 * Same fallback for the picture, using "StGrabImgUrl".
	 */
	static String imgUrl(RightTimeRedActivity activity) {
		return TextUtils.isEmpty(activity.imgUrl) ? SpUtils.getString("StGrabImgUrl") : activity.imgUrl;
	}
}
