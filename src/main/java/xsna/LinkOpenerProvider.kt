package xsna

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.log.L

/**
 * Opens links: the app's one [LinkOpener].
 */
object LinkOpenerProvider {

    private val opener = LinkOpener()

    @JvmStatic
    fun get(): LinkOpener = opener

    class LinkOpener {
        /**
         * Opens [url] in the app that handles it (a browser for web addresses). With [internal]
         * false the link leaves the app in a task of its own. False when nothing could open it.
         */
        fun open(context: Context?, url: String?, internal: Boolean): Boolean {
            if (context == null || url.isNullOrEmpty()) return false
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (!internal) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return try {
                context.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                L.w(e, "no app opens $url")
                false
            }
        }
    }
}
