// Stand-in for the Supersonic offer wall SDK's config (no offer wall here): keeps nothing.
package com.supersonic.adapters.supersonicads;

public final class SupersonicConfig {
    private static final SupersonicConfig instance = new SupersonicConfig();

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return instance;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
    }
}
