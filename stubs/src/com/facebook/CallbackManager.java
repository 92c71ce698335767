// Stand-in for the Facebook SDK's callback manager interface (no Facebook here): takes the
// activity results that a sign-in answers with.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Hands an activity result to the callback registered for its request code. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
