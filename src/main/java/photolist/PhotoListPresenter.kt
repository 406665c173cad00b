package photolist

import android.os.Bundle
import com.vk.dto.photo.PhotoAlbum

/**
 * Loads the photos a photo list screen shows, page by page.
 */
interface PhotoListPresenter {
    fun onCreate(args: Bundle)
    fun loadMore()
    fun refresh()
    fun reload()
    fun getAlbum(): PhotoAlbum?
    fun isSwipeRefreshEnabled(): Boolean
    fun isSelectMode(): Boolean
}
