package com.vk.catalog2.core.holders.video

import com.vk.catalog2.core.R

/** A video shown whole-width at 16:9. */
open class VideoContent : VideoItemHolder(R.layout.catalog_video_list_item)
