package shared

import com.vk.dto.photo.Photo

/** The menu of the photo at [position] of the grid: its [items], about [payload]. */
class PhotoMenuEvent(private val position: Int, private val items: List<ArchiveMenuItems.PhotoItem>, private val payload: Photo) {
    fun position(): Int = position

    fun items(): List<ArchiveMenuItems.PhotoItem> = items

    fun payload(): Photo = payload
}
