package com.vk.stickers.keyboard.navigation

import androidx.annotation.StringRes
import com.vk.stickers.R

/** The fixed buttons of the navigation strip; their ids are negative, apart from the packs'. */
enum class KeyboardNavigationButton(val id: Int, @StringRes val title: Int) {
    RECENT(-1, R.string.stickers_nav_recent),
    SETTINGS(-2, R.string.stickers_nav_settings),
    FAVORITES(-3, R.string.stickers_nav_favorites),
    VMOJI_CREATE(-4, R.string.stickers_nav_vmoji_create),
    UGC_CREATE(-5, R.string.stickers_nav_ugc_create),
    EMOJI(-7, R.string.stickers_nav_emoji),
}
