/*
 * The two kinds of action a friend cell can carry.
 */
package com.vk.friends.requests.impl

enum class FriendCellAction {
    ADD_FRIEND,
    SUBSCRIBE
}
