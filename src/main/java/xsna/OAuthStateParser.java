package xsna;

import android.net.Uri;

/**
 * Reads the OAuth "state" parameter of a sign-in URI.
 */
public final class OAuthStateParser {
    public static final OAuthStateParser INSTANCE = new OAuthStateParser();

    private OAuthStateParser() {
    }

    public final String parseState(Uri uri) {
        return uri != null ? uri.getQueryParameter("state") : null;
    }
}
