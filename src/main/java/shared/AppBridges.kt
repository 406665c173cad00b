package shared

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.common.links.LaunchContext

/**
 * What the app's parts reach of one another; here, the opening of links.
 */
class AppBridges private constructor() {
    private val linkHandler = LinkHandler()

    fun linkHandler(): LinkHandler = linkHandler

    /** Opens links outside the app, in whatever the system gives them to. */
    fun linkOpener(): LinkOpener = LinkOpener(linkHandler)

    class LinkOpener(private val handler: LinkHandler) {
        fun open(context: Context, url: String): Boolean = handler.openLink(context, url, LaunchContext(openInternally = false))
    }

    /**
     * Opens a link as a view intent: the app's own screens take it when the launch context lets
     * them, else it goes out. Returns false when nothing opens it.
     */
    class LinkHandler {
        fun openLink(context: Context, url: String, launchContext: LaunchContext): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (launchContext.openInternally) {
                intent.setPackage(context.packageName)
            }
            return try {
                context.startActivity(intent.addFlags(if (context is android.app.Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
    }

    companion object {
        private val instance = AppBridges()

        fun get(): AppBridges = instance
    }
}
