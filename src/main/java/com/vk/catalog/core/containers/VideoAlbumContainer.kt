/*
 * Shows a video album card, as wide as widthRes, with its title and a plural-aware count of its
 * videos.
 */
package com.vk.catalog.core.containers

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.video.api.dto.VideoAlbum

/** A video album card: its title and number of videos. */
class VideoAlbumContainer(@LayoutRes layoutId: Int, @DimenRes widthRes: Int) : ItemContainer(layoutId, widthRes) {
    override fun bind(block: Block, item: Any?) {
        // A missing item, or one that is not a VideoAlbum, leaves the card's texts unchanged.
        val album = item as? VideoAlbum ?: return
        setTexts(album.title, view.resources.getQuantityString(R.plurals.catalog_album_videos, album.count, album.count))
    }
}
