// Stand-in for the Facebook SDK's result callback (no Facebook here): told how a sign-in ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    /** The sign-in was cancelled. */
    void onCancel();

    /** The sign-in failed. */
    void onError(FacebookException error);

    /** The sign-in succeeded with this result. */
    void onSuccess(RESULT result);
}
