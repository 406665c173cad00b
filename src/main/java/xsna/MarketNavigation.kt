package xsna

import android.content.Context
import com.vk.common.links.LinkProcessor

/** How the market's screens open what they link to. */
class MarketNavigation private constructor() {
    private val links = Links()

    fun links(): Links = links

    /** Opens a market link through the app's link handling. */
    class Links {
        fun open(context: Context, link: String) = LinkProcessor.open(context, link)
    }

    companion object {
        private val instance = MarketNavigation()

        @JvmStatic
        fun get(): MarketNavigation = instance
    }
}
