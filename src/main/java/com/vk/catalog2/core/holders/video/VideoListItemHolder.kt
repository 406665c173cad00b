package com.vk.catalog2.core.holders.video

import com.vk.catalog2.core.R

/** A video row of a list. */
class VideoListItemHolder : VideoItemHolder(R.layout.catalog_video_list_item)
