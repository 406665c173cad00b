package flyimages;

import com.vk.music.ui.R;

/** The pictures that fly over the player's cover on a like: the user's own, or anyone's. */
public final class CoverResources {
    public static final int USER_AVATAR = R.drawable.ic_user_placeholder;
    public static final int DEFAULT_AVATAR = R.drawable.ic_avatar_placeholder;

    private CoverResources() {
    }
}
