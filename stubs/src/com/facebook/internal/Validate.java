// Stand-in for the Facebook SDK's argument checks (no Facebook here).
package com.facebook.internal;

public final class Validate {
    private Validate() {
    }

    /** Throws when the argument is null. */
    public static void notNull(Object argument, String name) {
        if (argument == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
