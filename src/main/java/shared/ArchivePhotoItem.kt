package shared

import com.vk.dto.photo.Photo

/** A photo of the archive's grid and whether it is selected. */
data class ArchivePhotoItem(private val photo: Photo, private val selected: Boolean) {
    fun photo(): Photo = photo

    fun isSelected(): Boolean = selected
}
