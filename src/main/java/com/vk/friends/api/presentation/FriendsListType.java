/*
 * Friend list kinds; getAllTypes returns a new array of all three in declaration order.
 */
package com.vk.friends.api.presentation;

public enum FriendsListType {
    ALL,
    ONLINE,
    MUTUAL;

    public static final FriendsListType[] getAllTypes() {
        return new FriendsListType[]{ALL, ONLINE, MUTUAL};
    }
}
