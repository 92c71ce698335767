// Stand-in for the Supersonic offer wall SDK's factory (no offer wall here).
package com.supersonic.mediationsdk.sdk;

public final class SupersonicFactory {
    private static final Supersonic instance = new Supersonic();

    private SupersonicFactory() {
    }

    public static Supersonic getInstance() {
        return instance;
    }
}
