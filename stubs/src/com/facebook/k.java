// Stand-in for the Facebook SDK's exception (no Facebook here).
package com.facebook;

public class k extends RuntimeException {
    public k(String message) {
        super(message);
    }
}
