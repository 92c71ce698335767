// Stand-in for the Facebook SDK's initialisation (no Facebook here): the stand-in keeps its state in
// memory and has nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * This is empty, unlike the real SDK setup.
     */
    public static void sdkInitialize(Context context) {
    }
}
