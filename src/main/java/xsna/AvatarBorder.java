package xsna;

import com.vk.profile.avatar.api.border.AvatarBorderState;
import com.vk.profile.avatar.api.border.AvatarBorderType;

/**
 * The border an avatar view draws around its image: its shape and its state.
 */
public final class AvatarBorder {
    public final AvatarBorderType type;
    public final AvatarBorderState state;

    public AvatarBorder(AvatarBorderType type, AvatarBorderState state) {
        this.type = type;
        this.state = state;
    }
}
