package links

import android.net.Uri
import com.vk.dto.photo.PhotoAlbum
import com.vk.webapp.VkUiFragment

object LinkUtils {
    /** The web address of a photo album: album{owner}_{id}. */
    @JvmStatic
    fun albumLink(album: PhotoAlbum): String = "https://vk.com/album${album.ownerId.value}_${album.id}"

    /**
     * Whether a link that a built-in web page follows leaves the app's VK UI pages for another
     * site (an http or https address on another host), which then opens in the app's web view.
     */
    @JvmStatic
    fun shouldOpenInWebView(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") return false
        val host = uri.host ?: return false
        return !host.equals(VkUiFragment.vkUiHost(), ignoreCase = true)
    }
}
