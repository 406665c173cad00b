package xsna

/** Takes the row events of a community's market list. */
interface MarketItemListener<T> {
    fun onEvent(event: T)
}
