/*
 * Reports a social share's outcome as a forced toast, unless the screen is already finishing.
 */
package com.zenlerix.money.activity;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zenlerix.money.data.ToastUtil;

/**
 * The result of a share, as a toast.
 */
class ShareResultListener implements SocializeListeners.SnsPostListener {

	private final Activity activity;

	ShareResultListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int status) {
		if (!activity.isFinishing()) {
			// Only status 200 counts as success (分享成功); every other code shows 分享失败.
			ToastUtil.showToastForced(status == 200 ? "分享成功" : "分享失败");
		}
	}
}
