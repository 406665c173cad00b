package com.vk.catalog2.core.holders.music

import androidx.annotation.LayoutRes
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockMusicTrack
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayerModel

/** A track of a music catalog: its title and artist; a tap plays it through [player]. */
class MusicTrackHolder(private val player: PlayerModel?, @LayoutRes layoutRes: Int) : CatalogHolder(layoutRes) {

    override fun bindBlock(block: UIBlock) {
        val track = (block as? UIBlockMusicTrack)?.track ?: return
        show(title, track.title)
        show(subtitle, track.artist)
        itemView?.setOnClickListener { player?.play(track, null, MusicPlaybackLaunchContext.NONE) }
    }
}
