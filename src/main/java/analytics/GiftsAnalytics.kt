package analytics

import com.vk.log.L

/**
 * What the user does in the gifts catalog (searches, opened categories, picked gifts), for the
 * catalog's statistics; the events go to the app's log.
 */
object GiftsAnalytics {
    private const val TAG = "GiftsAnalytics"

    fun trackOpen(ref: String?) {
        L.d(TAG, "open", ref)
    }

    fun trackSearch() {
        L.d(TAG, "search")
    }

    fun trackCategoryLoaded() {
        L.d(TAG, "category_loaded")
    }

    fun trackGiftClick(giftId: Int, fromSearch: Boolean) {
        L.d(TAG, "gift_click", giftId, fromSearch)
    }
}
