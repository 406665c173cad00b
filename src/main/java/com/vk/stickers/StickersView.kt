package com.vk.stickers

/** The sticker keyboard. */
class StickersView private constructor() {

    /** Told which group of the keyboard the list shows as it scrolls. */
    interface KeyboardListener {
        fun onPageChanged(group: Int)
    }
}
