/*
 * Stand-in for the Umeng social SDK: a share to WeChat moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {
}
