package com.vk.catalog.core.events

/**
 * An event of an older catalog (an item added, removed or changed somewhere in the app), passed
 * through Catalog.dispatchEvent to the blocks that listen for it.
 */
open class EventsStorage
