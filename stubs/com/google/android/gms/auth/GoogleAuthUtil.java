/*
 * STAND-IN for Play services' token fetch (play-services-auth, not in this offline build). Google's
 * host is outside this workplace, so a token request fails with an IOException, as the real one
 * does when the host cannot be reached.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        throw new IOException("The Google host cannot be reached");
    }
}
