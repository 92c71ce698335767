// Stand-in for the Facebook SDK's login result (no Facebook here): the token a sign-in made.
package com.facebook.login;

import com.facebook.AccessToken;

public final class g {
    private final AccessToken token;

    g(AccessToken token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "LoginResult{userId=" + token.h + ", permissions=" + token.c_3 + "}";
    }
}
