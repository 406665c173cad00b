package owners;

import com.vk.dto.common.id.UserId;

/** Kinds of owner ids: a special owner is neither a user nor a community, its id at or past the peer offset of chats. */
public final class OwnerIdUtils {
    private static final long SPECIAL_OFFSET = 2000000000L;

    private OwnerIdUtils() {
    }

    public static boolean isSpecialOwner(UserId ownerId) {
        return Math.abs(ownerId.getValue()) >= SPECIAL_OFFSET;
    }
}
