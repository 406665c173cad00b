package com.vk.core.ui.tracking

/** A screen as the navigation tracking knows it: the stat's name of the screen. */
data class UiTrackingScreen(val screen: Enum<*>) {
    /** The item the screen shows (an order, a post ...), when the screen tells it. */
    private var item: com.vk.stat.scheme.SchemeStat.EventItem? = null

    fun getEventItem(): com.vk.stat.scheme.SchemeStat.EventItem? = item

    fun setEventItem(item: com.vk.stat.scheme.SchemeStat.EventItem?) {
        this.item = item
    }
}
