// Stand-in for the Supersonic offer wall SDK (no offer wall here): the wall has no offers, so it
// tells its listener that it failed to load or to show and is never available.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;

public final class Supersonic {
    private OfferwallListener listener;

    Supersonic() {
    }

    public void setOfferwallListener(OfferwallListener listener) {
        this.listener = listener;
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        if (listener != null) {
            listener.onOfferwallInitFail(new SupersonicError("no offer wall here"));
        }
    }

    public boolean isOfferwallAvailable() {
        return false;
    }

    public void showOfferwall() {
        if (listener != null) {
            listener.onOfferwallShowFail(new SupersonicError("no offer wall here"));
        }
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
