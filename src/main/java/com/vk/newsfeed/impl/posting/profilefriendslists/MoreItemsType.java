/*
 * Enumerates the two kinds of more-items entries; getAllItems returns both in declaration order.
 */
package com.vk.newsfeed.impl.posting.profilefriendslists;

import androidx.annotation.NonNull;

public enum MoreItemsType {
    MORE_CONVERSATIONS,
    MORE_FRIENDS_LISTS;

    @NonNull
    public static MoreItemsType[] getAllItems() {
        // Builds a new array on each call, so callers may modify it.
        return new MoreItemsType[]{MORE_CONVERSATIONS, MORE_FRIENDS_LISTS};
    }
}
