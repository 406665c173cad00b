package shared

/** Lets other parts of the app find where an item stands in the side drawer's menu. */
object DrawerMenuCallbacks {
    private var resolver: ((Int) -> Int)? = null

    /** Set by the drawer while its menu is shown; null when it goes. */
    @JvmStatic
    fun setItemPositionResolver(resolver: ((Int) -> Int)?) {
        this.resolver = resolver
    }

    /** The adapter position of the item with [itemId]; -1 when no drawer shows it. */
    @JvmStatic
    fun itemPosition(itemId: Int): Int = resolver?.invoke(itemId) ?: -1
}
