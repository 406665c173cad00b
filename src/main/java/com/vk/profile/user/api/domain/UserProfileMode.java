/*
 * Lists the two user profile display modes; all() returns them in declaration order as a new
 * array.
 */
package com.vk.profile.user.api.domain;

public enum UserProfileMode {
    Profile,
    Modal;

    public static final UserProfileMode[] all() {
        UserProfileMode[] modes = {Profile, Modal};

        return modes;
    }
}
