/*
 * Stand-in for the Umeng social SDK: the platforms a user signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng has more platforms than these.
	 */
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
