package com.vk.attachpicker.base

/** The items picked in a picker's list, in the order they were picked. */
class Selection<T> {
    val items = ArrayList<T>()
}
