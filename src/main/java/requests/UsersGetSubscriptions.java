package requests;

import com.vk.dto.common.id.UserId;

/**
 * A page of what a user follows: "users.getSubscriptions" (user_id, extended, offset, count), the
 * people and the communities in one list.
 */
public class UsersGetSubscriptions extends UsersPageRequest {

    public UsersGetSubscriptions(UserId userId, int offset, int count) {
        super("users.getSubscriptions", offset, count);
        param("user_id", userId.getValue());
        param("extended", 1);
    }
}
