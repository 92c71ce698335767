/*
 * Shows short toasts through a static Context that callers must set first. showToast works only
 * while isDebug is true and showToastForced ignores the flag, while both do nothing when the
 * context is null.
 */
package com.zenlerix.money.data;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示吐司
 */
public final class ToastUtil {

    public static Context context;

    public static boolean isDebug;

    public static void showToast(CharSequence msg){
        if (isDebug && context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
    public static void showToastForced(CharSequence msg){
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
