// Stands in for the Facebook SDK (com.facebook.FacebookCallback): the outcome of a sign-in.
package com.facebook;

/** Told once how a request ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
