package com.vk.newsfeed.impl.controllers

import com.vk.attachpicker.events.EventBus
import com.vk.attachpicker.events.NotificationCenter
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * The feed's events: a holder posts what happened to its entry (by the event's number, with the
 * entry), and the feed's lists that listen apply it.
 */
object NewsfeedController {

    /** An entry has nothing left to show (its last item was removed): the lists drop it. */
    const val EVENT_ENTRY_EMPTIED = 100

    /** An entry changed (a like, a repost): the screens that show it update their copy. */
    const val EVENT_ENTRY_UPDATED = 102

    private val eventBus = EventBus()

    private val notifier = NotificationCenter<NewsEntry>()

    @JvmStatic
    fun getEventBus(): EventBus = eventBus

    @JvmStatic
    fun notifier(): NotificationCenter<NewsEntry> = notifier
}
