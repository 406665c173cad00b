package wishlist

import shared.VkHosts

/**
 * The links of the wishlist catalog, the web page where people keep the gifts they wish for.
 */
class WishlistLinks {
    companion object {
        /** The wishlist catalog's page; [source] names the place it is opened from, when given. */
        fun buildUrl(source: String?): String {
            val url = "https://${VkHosts.host()}/wishlist"
            return if (source.isNullOrEmpty()) url else "$url?source=$source"
        }
    }
}
