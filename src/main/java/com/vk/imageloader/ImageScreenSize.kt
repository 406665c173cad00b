package com.vk.imageloader

/**
 * The size on screen that a picture is loaded for, in dp: the loader fetches no bigger picture
 * than that size needs.
 */
enum class ImageScreenSize(val dp: Int) {
    SIZE_28DP(28),
    SIZE_96DP(96),
}
