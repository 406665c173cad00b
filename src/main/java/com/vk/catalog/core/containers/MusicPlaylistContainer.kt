/*
 * Shows a playlist card with its title and a plural-aware count of its tracks.
 */
package com.vk.catalog.core.containers

import androidx.annotation.LayoutRes
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.dto.music.Playlist

/** A playlist card: its title and number of tracks. */
class MusicPlaylistContainer(@LayoutRes layoutId: Int) : ItemContainer(layoutId) {
    override fun bind(block: Block, item: Any?) {
        val playlist = item as? Playlist ?: return
        // The count is passed twice: once to choose the plural form and once as the number written
        // into it.
        setTexts(playlist.title, view.resources.getQuantityString(R.plurals.catalog_playlist_tracks, playlist.count, playlist.count))
    }
}
