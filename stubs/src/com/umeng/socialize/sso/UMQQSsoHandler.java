/*
 * Stand-in for the Umeng social SDK: QQ sign-in and share, set up with the app's QQ id and key.
 * No QQ is reached, so there is nothing to set up.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void addToSocialSDK() {
	}
}
