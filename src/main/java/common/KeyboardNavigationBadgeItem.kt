package common

/** A tab that can carry a "new" badge. */
interface KeyboardNavigationBadgeItem {
    val id: Int

    fun hasBadge(): Boolean

    fun withBadge(badge: Boolean): KeyboardNavigationItem
}
