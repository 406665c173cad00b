package links

import android.net.Uri
import shared.VkHosts

object LinkResolver {
    /** The target of a redirect link of the site (away.php?to=...), else the link itself. */
    fun resolve(url: String): String {
        val uri = Uri.parse(url)
        val host = uri.host ?: return url
        if (!VkHosts.trusted().matches(host.lowercase()) || uri.path != "/away.php") return url
        return uri.getQueryParameter("to") ?: url
    }
}
