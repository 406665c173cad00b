package com.vk.catalog2.core.holders.music

import androidx.annotation.LayoutRes
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockMusicPlaylist
import com.vk.catalog2.core.holders.common.CatalogHolder

/** A playlist of a music catalog: its title and how many tracks it holds. */
class PlaylistHolder(@LayoutRes layoutRes: Int) : CatalogHolder(layoutRes) {

    override fun bindBlock(block: UIBlock) {
        val playlist = (block as? UIBlockMusicPlaylist)?.playlist ?: return
        show(title, playlist.title)
        show(subtitle, itemView?.resources?.getQuantityString(R.plurals.catalog_playlist_tracks, playlist.count, playlist.count))
    }
}
