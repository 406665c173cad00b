package shared

/**
 * The host of the site's own links (help pages, ...).
 */
object VkHosts {
    fun host(): String = "vk.com"
}
