/*
 * Stand-in for the Umeng social SDK: what a share carries (title, text, picture, link). Only the
 * link is kept, as the share's result to look at.
 */
package com.umeng.socialize.media;

public class ShareContent {

	private String targetUrl;

	public void setTitle(String title) {
	}

	public void setShareContent(String shareContent) {
	}

	public void setShareImage(UMImage shareImage) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
