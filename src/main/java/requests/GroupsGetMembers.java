package requests;

import com.vk.dto.common.id.UserId;

/**
 * A page of a community's members: "groups.getMembers" (group_id, offset, count), the users with
 * their photos; the total is the community's member count.
 */
public class GroupsGetMembers extends UsersPageRequest {

    public GroupsGetMembers(UserId groupId, int offset, int count) {
        super("groups.getMembers", offset, count);
        param("group_id", Math.abs(groupId.getValue()));
    }
}
