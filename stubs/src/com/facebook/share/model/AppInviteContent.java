// Stand-in for the Facebook SDK's app invite content (no Facebook here): the invite's picture
// address and text.
package com.facebook.share.model;

public final class AppInviteContent {
    /** Picture address. */
    public final String a;
    /** Text. */
    public final String b;

    public AppInviteContent(Builder builder, byte unused) {
        a = builder.a;
        b = builder.b;
    }

    public static final class Builder {
        public String a;
        public String b;
    }
}
