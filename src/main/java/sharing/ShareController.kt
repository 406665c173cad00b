package sharing

import android.content.Context
import bridges.ShareRouter

/**
 * Shares links from one screen's view through the app's share router; after [release] (the view
 * is gone) nothing is shared.
 */
class ShareController(context: Context, private val router: ShareRouter) {
    private var context: Context? = context

    fun share(info: ShareInfo) {
        val context = context ?: return
        router.share(context, info)
    }

    fun release() {
        context = null
    }
}
