package com.vk.sharing.api.dto;

/** How a share to a wall is posted: for friends only or for everyone. */
public final class WallRepostSettings {
    public final boolean friendsOnly;

    public WallRepostSettings(boolean friendsOnly) {
        this.friendsOnly = friendsOnly;
    }
}
