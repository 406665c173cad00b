/*
 * Layout and width resources pass straight to the base holder; binding reads only video-album
 * blocks.
 */
package com.vk.catalog2.core.holders.video

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.bridges.UrlActionBridge
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockVideoAlbum
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.dto.common.actions.ActionOpenUrl

/** A video album: its picture, title and number of videos; a tap opens the album. */
class VideoAlbumHolder(@LayoutRes layoutRes: Int, @DimenRes widthRes: Int) : CatalogHolder(layoutRes, widthRes) {

    override fun bindBlock(block: UIBlock) {
        // Other blocks return before anything is set, leaving the earlier content and tap.
        val album = (block as? UIBlockVideoAlbum)?.album ?: return
        show(title, album.title)
        // The count picks the plural form and fills in the number.
        show(subtitle, itemView?.resources?.getQuantityString(R.plurals.catalog_album_videos, album.count, album.count))
        showImage(album.image)
        itemView?.setOnClickListener {
            // The owner and album id go into the album's address as they are.
            UrlActionBridge.get().openUrl(it.context, ActionOpenUrl("https://vk.com/videos${album.ownerId}?section=album_${album.id}"), block.ref)
        }
    }
}
