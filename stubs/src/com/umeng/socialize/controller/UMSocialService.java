/*
 * Stand-in for the Umeng social SDK's service. No QQ or WeChat is reached: a sign-in completes at
 * once with a profile made here for the platform (the same one on every sign-in to it), and a
 * share of the content set last reports success.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private ShareContent shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", uid(platform));
		listener.onComplete(value, platform);
	}

	/** QQ answers screen_name and profile_image_url, WeChat openid, nickname and headimgurl. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		String nick = platform.name().toLowerCase() + " user";
		info.put("uid", uid(platform));
		info.put("screen_name", nick);
		info.put("profile_image_url", "");
		info.put("openid", uid(platform));
		info.put("nickname", nick);
		info.put("headimgurl", "");
		listener.onComplete(200, info);
	}

	public void setShareMedia(ShareContent content) {
		shareMedia = content;
	}

	public ShareContent getShareMedia() {
		return shareMedia;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200);
	}

	private static String uid(SHARE_MEDIA platform) {
		return "stand-in-" + platform.name().toLowerCase();
	}
}
