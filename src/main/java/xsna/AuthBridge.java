package xsna;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.id.UserId;
import com.vk.dto.user.UserProfile;
import com.vk.im.auth.ImAuth;

/**
 * What the sign-in screens take from the app: how an external sign-in page is opened.
 */
public final class AuthBridge implements AuthSession {
    private static UriLauncher uriLauncher = new UriLauncher();
    public static final AuthBridge INSTANCE = new AuthBridge();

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

    public static AuthBridge get() {
        return INSTANCE;
    }

    /** The signed-in user's id, or DEFAULT when nobody is signed in. */
    @Override
    public UserId getUserId() {
        UserId id = currentUserId();
        return id != null ? id : UserId.DEFAULT;
    }

    /** Reads the signed-in session ahead of a screen that will need it. */
    public void preloadSession() {
        currentUserId();
    }

    public boolean isCurrentUser(UserId id) {
        UserId me = currentUserId();
        return me != null && me.equals(id);
    }

    /** The signed-in user (its id is null when nobody is signed in). */
    public CurrentUser getCurrentUser() {
        return new CurrentUser(currentUserId());
    }

    public static final class CurrentUser {
        private final UserId id;

        CurrentUser(UserId id) {
            this.id = id;
        }

        /** The user as a profile that holds its id. */
        public UserProfile toProfile() {
            UserProfile profile = new UserProfile();
            if (id != null) {
                profile.uid = id;
            }
            return profile;
        }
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
