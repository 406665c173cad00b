package auth;

import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.id.UserId;
import com.vk.im.auth.ImAuth;

import java.util.Objects;

/** The signed-in user, as the sign-in kept them. */
public final class UserSession {
    private final UserId userId;

    private UserSession(UserId userId) {
        this.userId = userId;
    }

    public static UserSession current() {
        Long id = ImAuth.INSTANCE.restore(AppContextHolder.context);
        return new UserSession(id == null ? UserId.DEFAULT : new UserId(id));
    }

    /** The signed-in user's id, or UserId.DEFAULT when nobody is signed in. */
    public UserId getUserId() {
        return userId;
    }

    public static UserId currentUserId() {
        return current().getUserId();
    }

    public static boolean isCurrentUser(UserId id) {
        UserId me = current().getUserId();
        return !UserId.DEFAULT.equals(me) && Objects.equals(me, id);
    }
}
