/*
 * STAND-IN for Play services' sign-in error (play-services-auth, not in this offline build).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
