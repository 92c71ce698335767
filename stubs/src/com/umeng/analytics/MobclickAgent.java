/*
 * Stand-in for the Umeng analytics SDK, which can't be had: the screens report their pages and
 * events here, and nothing is tracked or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String event) {
	}
}
