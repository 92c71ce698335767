// Stand-in for the foreground-app lookup of the maker's library (which can't be had): the package
// of the app in the foreground, from the running processes.
package com.lionmobi.a;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class e {
    private e() {
    }

    /** The foreground app's package, or null when no process is in the foreground. */
    public static String a(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
            }
        }
        return null;
    }
}
