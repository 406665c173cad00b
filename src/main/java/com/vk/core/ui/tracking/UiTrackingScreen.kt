package com.vk.core.ui.tracking

/** A screen as the navigation tracking knows it: the stat's name of the screen. */
data class UiTrackingScreen(var screen: Enum<*>) {
    /** The stat's name of the screen, when the screen tells it itself (e.g. by what it shows). */
    fun setEventScreen(screen: Enum<*>) {
        this.screen = screen
    }

    /** The item the screen shows (an order, a post ...), when the screen tells it. */
    private var item: com.vk.stat.scheme.SchemeStat.EventItem? = null

    fun getEventItem(): com.vk.stat.scheme.SchemeStat.EventItem? = item

    fun setEventItem(item: com.vk.stat.scheme.SchemeStat.EventItem?) {
        this.item = item
    }

    fun setItem(item: com.vk.stat.scheme.SchemeStat.EventItem?) = setEventItem(item)

    /** What a search screen shows of its results, when the screen is a search. */
    private var searchContextItem: Any? = null

    fun getSearchContextItem(): Any? = searchContextItem

    fun setSearchContextItem(item: Any?) {
        searchContextItem = item
    }

    /** What the screen adds to its report by kind (a market's services, ...). */
    private val typeItems = ArrayList<Any>()

    fun getTypeItems(): List<Any> = typeItems

    fun addTypeItem(item: Any) {
        typeItems.add(item)
    }
}
