// Stand-in for the update check of the maker's library (which can't be had): it asks no server; its
// config comes from the preferences it is given, "update_enabled" and "update_show_every_time",
// both off unless set, so that a run can turn the update dialog on.
package com.lionmobi.update;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateInfo {
    /** Makes the dialog that shows a download's progress. */
    public interface Callback {
        Dialog createDialog();
    }

    public static final class Config {
        /** The update dialog is shown at all. */
        public final boolean enabled;
        /** The update dialog is shown on every start, not once a day. */
        public final boolean showEveryTime;

        Config(SharedPreferences preferences) {
            enabled = preferences.getBoolean("update_enabled", false);
            showEveryTime = preferences.getBoolean("update_show_every_time", false);
        }
    }

    public final SharedPreferences preferences;
    public final Config config;
    /** The caller's handler: the update dialog tells it to go on with start-up (message 4). */
    public final Handler handler;
    /** Download progress in percent. */
    public int progress;

    public UpdateInfo(Context context, SharedPreferences preferences, Handler handler, Callback callback) {
        this.preferences = preferences;
        this.handler = handler;
        config = new Config(preferences);
    }

    /** Today as yyyy-MM-dd. */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
