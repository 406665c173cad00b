package com.vk.catalog2.core.holders.audio

import androidx.annotation.LayoutRes
import com.vk.catalog2.core.AudioPickedEvent
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockMusicTrack
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayerModel
import shared.CatalogEventBus

/** A track to pick: a tap on it plays it through [player], its button picks it ([events]). */
class AudioPickerHolder(private val events: CatalogEventBus, private val player: PlayerModel?, @LayoutRes layoutRes: Int) : CatalogHolder(layoutRes) {

    override fun bindBlock(block: UIBlock) {
        val track = (block as? UIBlockMusicTrack)?.track ?: return
        show(title, track.title)
        show(subtitle, track.artist)
        show(action, itemView?.context?.getString(R.string.catalog_pick_audio))
        itemView?.setOnClickListener { player?.play(track, null, MusicPlaybackLaunchContext.NONE) }
        action?.setOnClickListener { events.send(AudioPickedEvent(track)) }
    }
}
