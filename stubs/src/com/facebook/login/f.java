// Stand-in for the Facebook SDK's login manager (no Facebook here): signing in makes the current
// access token at once, with the asked permissions and an id of its own, and tells the token
// trackers and the login callback; signing out clears it. Nothing leaves the machine.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.h;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class f {
    private static f instance;

    /** The login callback last registered for this manager. */
    f$1 loginCallback;
    private final String userId = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);

    private f() {
    }

    public static synchronized f a() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** Signs out. */
    public static void b() {
        AccessToken.a(null);
    }

    /** Signs in asking for these permissions; those granted before are kept. */
    public void a(Activity activity, Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.a();
        if (current != null) {
            granted.addAll(current.c_3);
        }
        AccessToken.a(new AccessToken(granted, userId));
        if (loginCallback != null) {
            loginCallback.a(Activity.RESULT_OK, null);
        }
    }

    /** Tells the callback how the sign-in ended. */
    boolean a(int resultCode, h callback) {
        AccessToken token = AccessToken.a();
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.a(new g(token));
        } else {
            callback.a();
        }
        return true;
    }
}
