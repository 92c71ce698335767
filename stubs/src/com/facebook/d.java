// Stand-in for the Facebook SDK's access token tracker (no Facebook here): each tracker starts
// tracking when made and is told of every change of the current token.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class d {
    private static final List<d> trackers = new CopyOnWriteArrayList<>();

    protected d() {
        trackers.add(this);
    }

    /** Called with the new current token, null once signed out. */
    protected abstract void a(AccessToken currentAccessToken);

    static void b(AccessToken token) {
        for (d tracker : trackers) {
            tracker.a(token);
        }
    }
}
