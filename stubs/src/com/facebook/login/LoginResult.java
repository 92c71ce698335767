// Stand-in for the Facebook SDK's login result (no Facebook here): the token a sign-in made.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken token;

    LoginResult(AccessToken token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "LoginResult{userId=" + token.getUserId() + ", permissions=" + token.getPermissions() + "}";
    }
}
