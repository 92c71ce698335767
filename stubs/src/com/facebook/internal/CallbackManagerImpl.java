// Stand-in for the Facebook SDK's callback manager (no Facebook here): hands an activity result to
// the callback registered under its request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    /** Takes the result of the activity started for one request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /** The request codes, one a kind of request. */
    public enum RequestCodeOffset {
        Login;

        public int toRequestCode() {
            return 0x4000 + ordinal();
        }
    }

    /** Callbacks by request code. */
    public final Map<Integer, Callback> callbacks = new HashMap<>();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is no static fallback callback, unlike the real class.
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
