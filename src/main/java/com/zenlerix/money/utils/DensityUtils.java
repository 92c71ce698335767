package com.zenlerix.money.utils;

import android.content.Context;

public final class DensityUtils {

	/** dp to pixels at the screen's density, rounded. */
	public static int dp2px(Context context, float dp) {
		// The 0.5 rounds half up: 3 dp at density 1.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
