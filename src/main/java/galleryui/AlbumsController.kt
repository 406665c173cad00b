/*
 * Keeps the album list and the chosen position, and mirrors them in an optional Spinner. setAlbums
 * keeps the previous choice by id across reloads, falling back first to the initial album id and
 * then to position 0, and reports the resulting album to the listener. Spinner selections come
 * back through select(). The trailing camera name never becomes the chosen position.
 */
package galleryui

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.vk.im.R
import com.vk.mediastore.system.AlbumEntry

/**
 * Holds the gallery's albums and the chosen one, and shows them in the album selector. When the
 * camera album is shown it stands last; choosing it opens the camera (the video camera for the
 * video type 333) and keeps the chosen album.
 */
class AlbumsController(
    private val context: Context,
    private val mediaType: Int,
    private val initialAlbumId: Long,
    private val showCameraAlbum: Boolean,
    private val listener: Listener
) {
    interface Listener {
        fun onCameraClick()

        fun onAlbumSelected(item: AlbumEntry)

        fun onVideoCameraClick()
    }

    private var albums: List<AlbumEntry> = emptyList()
    private var selector: Spinner? = null

    var selectedPosition = 0
        private set

    val currentAlbum: AlbumEntry?
        get() = albums.getOrNull(selectedPosition)

    fun setAlbums(albums: List<AlbumEntry>) {
        // Before the first load currentAlbum is null, so initialAlbumId decides. After that, the
        // album already chosen takes precedence.
        val chosenId = currentAlbum?.id ?: initialAlbumId
        this.albums = albums
        // An id that is no longer present gives -1 from indexOfFirst, which coerceAtLeast turns
        // into 0, the first album.
        selectedPosition = albums.indexOfFirst { it.id == chosenId }.coerceAtLeast(0)
        selector?.let(::bindSelector)
        // Runs on every setAlbums call, even when the chosen album did not change.
        currentAlbum?.let(listener::onAlbumSelected)
    }

    fun attachSelector(selector: Spinner) {
        this.selector = selector
        bindSelector(selector)
    }

    fun detachSelector(selector: Spinner) {
        // The listener is cleared on the Spinner passed in even if a different one is attached.
        // Only a matching Spinner is forgotten.
        selector.onItemSelectedListener = null
        if (this.selector === selector) {
            this.selector = null
        }
    }

    private fun bindSelector(selector: Spinner) {
        val names = albums.map { it.name } + if (showCameraAlbum) listOf(context.getString(R.string.gallery_camera)) else emptyList()
        selector.onItemSelectedListener = null
        selector.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, names)
        selector.setSelection(selectedPosition, false)
        selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = select(position)

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun select(position: Int) {
        // Index albums.size can only be reached through the camera name that bindSelector appends.
        // The Spinner is set back to the chosen album so that it keeps showing it.
        if (position == albums.size) {
            selector?.setSelection(selectedPosition, false)
            if (mediaType == 333) listener.onVideoCameraClick() else listener.onCameraClick()
            return
        }
        // Choosing the current position again does nothing and does not notify the listener.
        if (position != selectedPosition) {
            selectedPosition = position
            currentAlbum?.let(listener::onAlbumSelected)
        }
    }
}
