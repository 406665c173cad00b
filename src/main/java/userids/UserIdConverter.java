package userids;

import com.vk.dto.common.id.UserId;

/**
 * A user's id as the int that older API calls take.
 */
public final class UserIdConverter {

    private UserIdConverter() {
    }

    public static int toInt(UserId id) {
        return (int) id.getValue();
    }
}
