// Stand-in for the Facebook SDK's exception (no Facebook here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
