package common

import android.content.Context
import com.vk.common.links.LaunchContext
import xsna.LinksBridge

/** The market's links to the rest of the app: opening a link of the market (a shared album, a good). */
class MarketBridge private constructor() {
    private val links = Links()

    fun links(): Links = links

    class Links {
        /** Opens [url] through the app's link opener; [inBrowser] asks for it in the browser rather than in the app. */
        fun open(context: Context, url: String, inBrowser: Boolean) {
            LinksBridge.get().getLinkOpener().open(context, url, LaunchContext.create(), if (inBrowser) "browser" else "market", null)
        }
    }

    companion object {
        private val INSTANCE = MarketBridge()

        @JvmStatic
        fun get(): MarketBridge = INSTANCE
    }
}
