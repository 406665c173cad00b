package xsna

import com.vk.dto.photo.PhotoAlbum

/**
 * What the photo albums screen shows: the loaded albums, whether a load runs, and whether the
 * last one failed.
 */
data class AlbumsState(
    val albums: List<PhotoAlbum> = emptyList(),
    val isLoading: Boolean = false,
    val isError: Boolean = false,
)
