// Stand-in for the adxmi offer wall (no offer wall here): it has no offers and shows nothing.
package net.adxmi.android.os;

import android.content.Context;

public final class OffersManager {
    private static final OffersManager instance = new OffersManager();

    private OffersManager() {
    }

    public static OffersManager getInstance(Context context) {
        return instance;
    }

    public static void setUsingServerCallBack(boolean usingServerCallBack) {
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    public void setCustomUserId(String userId) {
    }

    public void showOffersWall() {
    }
}
