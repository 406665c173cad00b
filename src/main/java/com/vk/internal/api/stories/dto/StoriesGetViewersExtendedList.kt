package com.vk.internal.api.stories.dto

import ik.c_2

/**
 * Each constant's value repeats its annotation argument, so keep the two strings identical.
 */
enum class StoriesGetViewersExtendedList(val value: String) {
    @c_2("all")
    ALL("all"),

    @c_2("liked")
    LIKED("liked"),

    @c_2("viewed")
    VIEWED("viewed")
}
