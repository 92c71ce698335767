// Stand-in for the Facebook SDK's access token tracker (no Facebook here): each tracker starts
// tracking when made and is told of every change of the current token.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new CopyOnWriteArrayList<>();

    protected AccessTokenTracker() {
        // Trackers are never removed; the real tracker has stopTracking.
        trackers.add(this);
    }

    /** Called with the token before and after the change; the new one is null once signed out. */
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void currentAccessTokenChanged(AccessToken oldToken, AccessToken token) {
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(oldToken, token);
        }
    }
}
