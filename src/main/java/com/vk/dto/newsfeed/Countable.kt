package com.vk.dto.newsfeed

/** A feed entry that shows a count (views, members, ...), as the discover feed labels it. */
interface Countable {
    val count: Long
}
