package com.syvitix.android.data;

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
}
