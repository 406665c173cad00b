/*
 * STAND-IN for the Facebook SDK's error (com.facebook.android:facebook-core, which this offline
 * build does not have).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
