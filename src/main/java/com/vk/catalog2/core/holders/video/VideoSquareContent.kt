package com.vk.catalog2.core.holders.video

/** A video shown whole-width and square. */
class VideoSquareContent : VideoContent() {
    override val ratio: Float = 1f
}
