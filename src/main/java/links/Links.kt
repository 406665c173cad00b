package links

import android.net.Uri
import shared.VkHosts

object Links {
    /** Whether the link leaves the site: another scheme than the web's, or a host that is not the site's. */
    fun isExternal(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") return true
        val host = uri.host ?: return true
        return !VkHosts.trusted().matches(host.lowercase())
    }
}
