package com.vk.newsfeed.impl.controllers

import com.vk.attachpicker.events.EventBus

/**
 * The feed's events: a holder posts what happened to its entry (by the event's number, with the
 * entry), and the feed's lists that listen apply it.
 */
object NewsfeedController {

    /** An entry has nothing left to show (its last item was removed): the lists drop it. */
    const val EVENT_ENTRY_EMPTIED = 100

    private val eventBus = EventBus()

    @JvmStatic
    fun getEventBus(): EventBus = eventBus
}
