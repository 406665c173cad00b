package com.vk.fave.entities

/** Where the bookmarks screen was opened from; its name goes with the screen's requests as their ref. */
enum class FaveSource {
    MENU,
    PROFILE,
    FEED,
    LINK
}
