// Stand-in for the Facebook SDK's login manager (no Facebook here): signing in makes the current
// access token at once, with the asked permissions and an id of its own, and tells the token
// trackers and the login callback; signing out clears it. Nothing leaves the machine.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class LoginManager {
    private static LoginManager instance;

    /** The login callback last registered for this manager. */
    LoginCallback loginCallback;
    private final String userId = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Signs out. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Signs in asking for these permissions; those granted before are kept. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // This grants every permission asked for, with no sign-in screen; the real SDK starts its
        // login activity.
        Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        AccessToken.setCurrentAccessToken(new AccessToken(granted, userId));
        if (loginCallback != null) {
            loginCallback.onActivityResult(Activity.RESULT_OK, null);
        }
    }

    /** Tells the callback how the sign-in ended. */
    boolean onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
