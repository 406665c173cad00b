/*
 * Binds a play or shuffle row for a list block. On tap it collects the list's track blocks and
 * starts the player from the first track in the chosen order.
 */
package com.vk.catalog2.core.holders.music

import androidx.annotation.DrawableRes
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.UIBlockMusicTrack
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayerModel

/**
 * Plays the tracks of a block through [player]: in their order, or shuffled where [iconRes] is
 * the shuffle icon.
 */
class MusicActionHolder(@DrawableRes private val iconRes: Int, private val player: PlayerModel?) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, CatalogHolder.titleOf(block))
        show(action, null)
        title?.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        itemView?.setOnClickListener {
            // Tracks are read when tapped, not when bound. A block that is not a list, or one
            // without tracks, leaves the player untouched.
            val tracks = (block as? UIBlockList)?.blocks.orEmpty().filterIsInstance<UIBlockMusicTrack>().map { it.track }
            // Only the shuffle icon resource turns on shuffling; any other icon plays the tracks
            // in block order.
            val order = if (iconRes == R.drawable.ic_shuffle_24) tracks.shuffled() else tracks
            order.firstOrNull()?.let { player?.play(it, order, MusicPlaybackLaunchContext.NONE) }
        }
    }
}
