package xsna;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * What the sign-in screens take from the app: how an external sign-in page is opened.
 */
public final class AuthBridge {
    private static UriLauncher uriLauncher = new UriLauncher();

    private AuthBridge() {
    }

    public static UriLauncher getUriLauncher() {
        return uriLauncher;
    }

    /**
     * Opens a URI in the browser or the app that handles it.
     */
    public static class UriLauncher {
        public void launch(Activity activity, Uri uri) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
