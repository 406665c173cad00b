package xsna

/** Takes the ids of goods that are gone from the market (deleted). */
interface GoodsIdsReceiver {
    fun onIdsLoaded(ids: List<Int>)
}
