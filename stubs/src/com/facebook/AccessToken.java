// Stand-in for the Facebook SDK's access token (no Facebook here): the signed-in user's id and
// granted permissions, kept in memory while the process runs.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final Set<String> permissions;
    private final String userId;

    public AccessToken(Set<String> permissions, String userId) {
        this.permissions = Collections.unmodifiableSet(permissions);
        this.userId = userId;
    }

    /** Granted permissions. */
    public Set<String> getPermissions() {
        return permissions;
    }

    public String getUserId() {
        return userId;
    }

    /** The current token, or null while signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes the token current (null signs out) and tells every token tracker. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        // This tells the trackers even when the token is unchanged; the real SDK does so only on a
        // change.
        AccessTokenTracker.currentAccessTokenChanged(old, token);
    }
}
