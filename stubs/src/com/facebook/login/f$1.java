// Stand-in for the Facebook SDK's login callback of the login manager (no Facebook here): passes a
// sign-in's result to the app's callback; made for a manager, it becomes the one that manager tells.
package com.facebook.login;

import android.content.Intent;

import com.facebook.h;

public final class f$1 implements com.facebook.b.f.Callback {
    private final f manager;
    private final h callback;

    public f$1(f manager, h callback) {
        this.manager = manager;
        this.callback = callback;
        manager.loginCallback = this;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        return manager.a(resultCode, callback);
    }
}
