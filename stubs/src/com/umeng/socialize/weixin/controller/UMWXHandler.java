/*
 * Stand-in for the Umeng social SDK: WeChat sign-in and share (to a friend, or to moments once
 * setToCircle is on), set up with the app's WeChat id and secret. No WeChat is reached, so there
 * is nothing to set up.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setRefreshTokenAvailable(boolean available) {
	}

	public void showCompressToast(boolean shown) {
	}

	public void setToCircle(boolean circle) {
	}

	public void addToSocialSDK() {
	}
}
