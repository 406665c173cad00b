/*
 * Enumerates the three view kinds a friend-request cell can take.
 */
package com.vk.friends.requests.api.presentation;

public enum FriendsRequestsCellViewType {
    ADD_FRIEND_SUGGEST,
    FOLLOW_SUGGEST,
    FOLLOWER
}
