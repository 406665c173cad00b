package com.vk.core.eventbus

/** The count a prominent catalog badge shows, for the places that show it outside the catalog. */
data class BadgeCountEvent(val count: Int)
