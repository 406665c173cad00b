package com.vk.stories.clickable.models

import androidx.annotation.ColorInt

/**
 * A left-to-right gradient of a story text or sticker, from [startColor] to [endColor].
 */
data class StoryGradient(@ColorInt val startColor: Int, @ColorInt val endColor: Int)
