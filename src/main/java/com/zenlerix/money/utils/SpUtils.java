package com.zenlerix.money.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlerix.money.MyApplication;

/**
 * The other version's stored settings and user data, in one preferences file of the app.
 */
public final class SpUtils {

	private static SharedPreferences preferences() {
		// Every call opens the same private file, so MyApplication must be created before the
		// first call.
		return MyApplication.getInstance().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
	}

	/** The stored text, or "" when the key was never stored. */
	public static String getString(String key) {
		return preferences().getString(key, "");
	}

	public static void putString(String key, String value) {
		// apply updates memory at once and writes to disk later, so a read in the same process
		// already sees the value.
		preferences().edit().putString(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).apply();
	}

	/** The day's code (yyMMdd and a random number) that the identity is made from. */
	public static void putDateCode(String dateCode) {
		putString("DateCode", dateCode);
	}
}
