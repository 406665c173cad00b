/*
 * STAND-IN for the Facebook SDK's result callback (facebook-core, not in this offline build).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
