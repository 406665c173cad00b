package com.vk.stickers

/** The sticker grid's columns. */
object GridConfig {
    const val LANDSCAPE_SPAN_COUNT = 6
}
