package com.syvitix.android.data;

import com.vk.api.base.ApiRequest;
import com.vk.api.groups.GroupsJoin;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The communities the app has loaded lately, by their positive id.
 */
public final class Groups {

    private static final ConcurrentHashMap<Long, Group> groups = new ConcurrentHashMap<>();

    private Groups() {
    }

    public static void put(Group group) {
        groups.put(Math.abs(group.id.getValue()), group);
    }

    /** The cached community, or null when it is not loaded. */
    public static Group getById(int id) {
        return groups.get((long) Math.abs(id));
    }

    /** groups.join of the community [id]; [notSure] answers an event's invitation with "maybe". */
    public static ApiRequest<Boolean> join(long id, boolean notSure) {
        ApiRequest<Boolean> request = new GroupsJoin(new UserId(Math.abs(id)));
        return notSure ? request.param("not_sure", true) : request;
    }
}
