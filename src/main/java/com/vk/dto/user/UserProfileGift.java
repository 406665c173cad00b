package com.vk.dto.user;

/**
 * The user whose gifts a screen shows, as the gifts block of a profile hands it on.
 */
public class UserProfileGift extends UserProfile {

    public UserProfileGift() {
    }

    public UserProfileGift(UserProfile other) {
        super(other);
    }
}
