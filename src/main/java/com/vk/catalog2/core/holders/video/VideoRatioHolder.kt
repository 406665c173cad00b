package com.vk.catalog2.core.holders.video

/** A video shown whole-width at the ratio of its [content] (16:9, 4:5 or square). */
class VideoRatioHolder(content: VideoContent) : VideoCardHolder(content)
