package xsna

/**
 * What the channels carousel holds: still loading, loaded items, or the error of the load.
 */
sealed class CarouselItemsState {
    object Loading : CarouselItemsState()

    data class Loaded(val items: List<Item>) : CarouselItemsState()

    data class Error(val error: Throwable) : CarouselItemsState()

    /**
     * A channel of the carousel and the count of its unread posts.
     */
    data class Item(val id: Long, val title: String, val unreadCount: Int)
}
