// Stand-in for the Facebook SDK's argument checks (no Facebook here).
package com.facebook.b;

public final class ab {
    private ab() {
    }

    /** Throws when the argument is null. */
    public static void a(Object argument, String name) {
        if (argument == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
