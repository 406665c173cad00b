/*
 * Two values, HIDE and SHOW_INFO; getAll returns a new array of both on each call.
 */
package com.vk.profile.adapter.items.chats.empty;

public enum GroupEmptyChatItems {
    HIDE,
    SHOW_INFO;

    public static final GroupEmptyChatItems[] getAll() {
        return new GroupEmptyChatItems[] {
                HIDE,
                SHOW_INFO
        };
    }
}
