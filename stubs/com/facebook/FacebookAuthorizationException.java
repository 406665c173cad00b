/*
 * STAND-IN for the Facebook SDK's sign-in error (facebook-core, not in this offline build).
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
