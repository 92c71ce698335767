// Stand-in for the Supersonic offer wall SDK's error (no offer wall here).
package com.supersonic.mediationsdk.logger;

public final class SupersonicError {
    private final String message;

    public SupersonicError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
