package com.vk.catalog2.core.holders.video

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

/** A video card of a slider, [widthRes] wide. */
class VideoSliderItemHolder(@LayoutRes layoutRes: Int, @DimenRes widthRes: Int, @DrawableRes placeholderRes: Int) :
    VideoItemHolder(layoutRes, widthRes, placeholderRes)
