// Stand-in for the adxmi ad SDK (no ads here): keeps nothing.
package net.adxmi.android;

import android.content.Context;

public final class AdManager {
    private static final AdManager instance = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void setEnableDebugLog(boolean enabled) {
    }

    public void init(String appId, String appSecret) {
    }
}
