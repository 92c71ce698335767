// Stand-in for the Facebook SDK's result callback (no Facebook here): told how a sign-in ended.
package com.facebook;

public interface h {
    /** The sign-in was cancelled. */
    void a();

    /** The sign-in failed. */
    void a(k error);

    /** The sign-in succeeded with this result. */
    void a(Object result);
}
