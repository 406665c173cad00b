package shared

import com.vk.webapp.VkUiFragment

/**
 * The host of the site's own links (help pages, ...).
 */
object VkHosts {
    fun host(): String = "vk.com"

    /** The hosts the app trusts: the site's, the VK UI pages' and their subdomains. */
    fun trusted(): Regex {
        val hosts = listOf(host(), VkUiFragment.vkUiHost()).distinct().joinToString("|") { Regex.escape(it.lowercase()) }
        return Regex("(.+\\.)?($hosts)")
    }
}
