package shared

/** Lists made from their items. */
object Lists {
    @JvmStatic
    fun <T> of(vararg items: T): List<T> = items.toList()
}
