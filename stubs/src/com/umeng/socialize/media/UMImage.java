/*
 * Stand-in for the Umeng social SDK: the picture of a share, by address or as a bitmap. Nothing
 * is sent, so it is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
