package com.vk.music.bottomsheets

/** Where a track's menu was opened from: told to the menu for its statistics. */
enum class MusicBottomSheetLaunchPoint {
    App,
    Player,
    Notification
}
