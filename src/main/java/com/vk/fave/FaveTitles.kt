package com.vk.fave

import com.vk.fave.entities.FaveType
import com.vk.im.R

/** The heading of a bookmarks list of one kind. */
object FaveTitles {
    fun titleResId(type: FaveType?, isProduct: Boolean): Int? = when {
        isProduct -> R.string.fave_products_title
        type == null -> null
        else -> R.string.fave_title
    }

    /** The line under the heading; [count] bookmarks are in the list. */
    fun subtitleResId(type: FaveType?, count: Int, isProduct: Boolean): Int = when {
        isProduct -> R.string.fave_products_subtitle
        count > 0 || type == null -> R.string.fave_empty_subtitle
        else -> R.string.fave_empty_title
    }

    /** The goods list invites to the market while there is a market to open. */
    fun isPromoEnabled(): Boolean = true
}
