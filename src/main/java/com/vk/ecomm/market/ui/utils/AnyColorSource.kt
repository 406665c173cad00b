package com.vk.ecomm.market.ui.utils

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Where a market badge takes its colour from: a theme attribute, or a pair of colours (a gradient
 * from the first to the second).
 */
sealed class AnyColorSource {

    data class Attr(@AttrRes val attrRes: Int) : AnyColorSource()

    data class Colors(@ColorInt val first: Int, @ColorInt val second: Int) : AnyColorSource()

    companion object {
        fun ofAttr(@AttrRes attrRes: Int): AnyColorSource = Attr(attrRes)

        fun ofColors(@ColorInt first: Int, @ColorInt second: Int): AnyColorSource = Colors(first, second)
    }
}
