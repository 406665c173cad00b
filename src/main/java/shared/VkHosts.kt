package shared

import com.vk.webapp.VkUiFragment

/**
 * The host of the site's own links (help pages, ...).
 */
object VkHosts {
    fun host(): String = "vk.com"

    /** The site's main host, where its pages and the app's deep links point. */
    @JvmStatic
    fun getMainHost(): String = host()

    /** The hosts the app trusts: the site's, the VK UI pages' and their subdomains. */
    fun trusted(): Regex {
        val hosts = listOf(host(), VkUiFragment.vkUiHost()).distinct().joinToString("|") { Regex.escape(it.lowercase()) }
        return Regex("(.+\\.)?($hosts)")
    }
}
