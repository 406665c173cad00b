package owners;

import com.vk.dto.common.id.UserId;

/** An owner's key: the text form of its id (negative for a community), and back. */
public final class OwnerKeys {
    private OwnerKeys() {
    }

    public static String toKey(UserId ownerId) {
        return String.valueOf(ownerId.getValue());
    }

    public static UserId fromKey(String key) {
        return new UserId(Long.parseLong(key));
    }
}
