package shared

import android.content.Context
import com.syvitix.android.fragments.WebViewFragment
import com.vk.webapp.helpers.MiniAppOpener

/** The mini apps: a page opens its app ([Router.openApp]). */
class AppsBridge private constructor() {
    private val router = Router()

    fun getRouter(): Router = router

    class Router {
        /** Opens the mini app [appId] (at [url] when given); [ref] and [source] tell where it was opened from. */
        fun openApp(context: Context?, appId: Int, url: String?, ref: String?, source: String?): Boolean {
            if (context == null) return false
            return if (url != null) WebViewFragment.Builder(url).open(context) else MiniAppOpener.openApp(context, appId.toLong())
        }
    }

    companion object {
        private val INSTANCE = AppsBridge()

        @JvmStatic
        fun get(): AppsBridge = INSTANCE
    }
}
