package com.vk.core.util

/** Hears the pick of a list's item at its position. */
interface OnItemClickListener<T> {
    fun onPlaceSelected(item: T, position: Int)
}
