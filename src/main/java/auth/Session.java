package auth;

import com.vk.dto.common.id.UserId;

import xsna.AuthBridge;

/**
 * The signed-in user as the screens ask for it: who it is, and what the account may do.
 */
public final class Session {
    private final UserId userId;

    private Session(UserId userId) {
        this.userId = userId;
    }

    /** The session now; its user id is UserId.DEFAULT when nobody is signed in. */
    public static Session current() {
        UserId id = AuthBridge.instance().currentUserId();
        return new Session(id != null ? id : UserId.DEFAULT);
    }

    /** The id is the signed-in user's. */
    public static boolean isMe(UserId id) {
        UserId me = AuthBridge.instance().currentUserId();
        return me != null && me.equals(id);
    }

    public UserId getUserId() {
        return userId;
    }

    /** Gifts are sent from a signed-in account. */
    public boolean canSendGifts() {
        return !UserId.DEFAULT.equals(userId);
    }
}
