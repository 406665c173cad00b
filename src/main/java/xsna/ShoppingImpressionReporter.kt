package xsna

import com.syvitix.android.data.Analytics
import com.vk.dto.newsfeed.entries.NewsEntry

/** Sends the shopping center's impressions: the keys and track codes of the entries shown. */
class ShoppingImpressionReporter {
    fun report(entries: List<NewsEntry>) {
        Analytics.newEvent("shopping_center_impressions")
            .put("items", entries.joinToString(",") { it.postKey ?: it.getEntryKey().orEmpty() })
            .put("track_codes", entries.mapNotNull { it.trackData?.trackCode }.joinToString(","))
            .send()
    }
}
