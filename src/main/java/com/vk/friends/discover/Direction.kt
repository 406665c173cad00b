package com.vk.friends.discover

/** Where a card leaves to: right accepts, left skips. */
enum class Direction {
    None, Left, Right
}
