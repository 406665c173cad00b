package com.vk.libvideo.live.data;

import com.vk.bridges.AccountBridge;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

/** Whether the add button has something to offer: befriending another user, or joining a community. */
public class ButtonAccessChecker {
    private static final ButtonAccessChecker INSTANCE = new ButtonAccessChecker();

    public static ButtonAccessChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasAccess(UserProfile profile) {
        return profile.uid.getValue() != AccountBridge.get().accountId();
    }

    public boolean hasAccess(Group group) {
        return group.isClosed != 2;
    }
}
