// Stand-in for the Facebook SDK's access token (no Facebook here): the signed-in user's id and
// granted permissions, kept in memory while the process runs.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    /** Granted permissions. */
    public final Set<String> c_3;
    /** User id. */
    public final String h;

    public AccessToken(Set<String> permissions, String userId) {
        c_3 = Collections.unmodifiableSet(permissions);
        h = userId;
    }

    /** The current token, or null while signed out. */
    public static AccessToken a() {
        return current;
    }

    /** Makes the token current (null signs out) and tells every token tracker. */
    public static void a(AccessToken token) {
        current = token;
        d.b(token);
    }
}
