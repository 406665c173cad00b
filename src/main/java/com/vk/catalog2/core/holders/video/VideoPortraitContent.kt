package com.vk.catalog2.core.holders.video

/** A video shown whole-width at 4:5. */
class VideoPortraitContent : VideoContent() {
    override val ratio: Float = 4f / 5f
}
