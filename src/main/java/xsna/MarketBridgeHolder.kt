package xsna

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.vk.common.links.LaunchContext

/**
 * The market's screens that other parts open: the market search, through the app's link opener.
 */
class MarketBridgeHolder private constructor() {

    /** Opens the market search for [query], narrowed by [filter]. */
    fun openSearch(context: Context, query: String?, filter: MarketFilter, params: Parcelable?) {
        LinksBridge.get().getLinkOpener().open(context, searchUrl(query, filter), LaunchContext.create(), "market_categories", null)
    }

    companion object {
        private val instance = MarketBridgeHolder()

        @JvmStatic
        fun get(): MarketBridgeHolder = instance

        @JvmStatic
        fun searchUrl(query: String?, filter: MarketFilter): String {
            val builder = Uri.parse("https://vk.com/market").buildUpon().appendQueryParameter("section", "search")
            if (!query.isNullOrEmpty()) builder.appendQueryParameter("q", query)
            builder.appendQueryParameter(filter.type, filter.id.toString())
            return builder.build().toString()
        }
    }
}
