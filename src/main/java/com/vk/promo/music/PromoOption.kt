package com.vk.promo.music

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One line of the plan's options on the music promo: its text, its background (which follows the
 * line's place in the list) and whether the free plan keeps it (a check) or loses it.
 */
class PromoOption(
    @StringRes val text: Int,
    @DrawableRes val background: Int,
    val included: Boolean
)
