package userids;

import com.vk.dto.common.id.UserId;

/**
 * Checks on the caller ids a call gets through a call token.
 */
public final class UserIdChecks {

    private UserIdChecks() {
    }

    /** A caller id came with the token (it is not the default, empty id). */
    public static boolean isTokenized(UserId userId) {
        return userId != null && !UserId.DEFAULT.equals(userId);
    }

    /** The token marks the caller as flagged: its id carries the flag as a negative value. */
    public static boolean isCallerFlagged(UserId userId) {
        return userId != null && userId.getValue() < 0;
    }
}
