package xsna;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.id.UserId;
import com.vk.im.auth.ImAuth;

/**
 * What the sign-in screens take from the app: how an external sign-in page is opened.
 */
public final class AuthBridge {
    private static UriLauncher uriLauncher = new UriLauncher();
    private static final AuthBridge INSTANCE = new AuthBridge();

    private AuthBridge() {
    }

    public static AuthBridge instance() {
        return INSTANCE;
    }

    /**
     * The signed-in user's id, or null when nobody is signed in.
     */
    public UserId currentUserId() {
        Long id = ImAuth.INSTANCE.restore(AppContextHolder.context);
        return id != null ? new UserId(id) : null;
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
