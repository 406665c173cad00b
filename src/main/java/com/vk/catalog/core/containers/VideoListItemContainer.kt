package com.vk.catalog.core.containers

import com.vk.catalog.core.R

/** A video row of a list. */
class VideoListItemContainer :
    VideoSliderContainer(R.layout.catalog_video_slider_small_item, R.dimen.video_catalog_small_content_item_width, R.drawable.video_placeholder_64)
