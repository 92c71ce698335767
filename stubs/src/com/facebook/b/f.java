// Stand-in for the Facebook SDK's callback manager (no Facebook here): hands an activity result to
// the callback registered under its request code.
package com.facebook.b;

import android.content.Intent;

import com.facebook.e;

import java.util.HashMap;
import java.util.Map;

public final class f implements e {
    /** Takes the result of the activity started for one request code. */
    public interface Callback {
        boolean a(int resultCode, Intent data);
    }

    /** The request codes, one a kind of request. */
    public enum b_2 {
        Login;

        public int a() {
            return 0x4000 + ordinal();
        }
    }

    /** Callbacks by request code. */
    public final Map<Integer, Callback> a = new HashMap<>();

    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        Callback callback = a.get(requestCode);
        return callback != null && callback.a(resultCode, data);
    }
}
