package com.vk.reefton.dto

/** The quality of the played content, by its vertical resolution. */
enum class ReefContentQuality {
    UNKNOWN,
    AUTO,
    P144,
    P240,
    P360,
    P480,
    P720,
    P1080,
    P1440,
    P2160
}
