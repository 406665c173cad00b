package com.vk.catalog.core.containers

import androidx.annotation.LayoutRes
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockMusicTracks
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.ObservablePlayerModel

/** A track row: its title and artist; a tap plays it among its block's tracks, or pauses and resumes it when it plays. */
class MusicTrackContainer(private val player: ObservablePlayerModel, @LayoutRes layoutId: Int) : ItemContainer(layoutId) {
    override fun bind(block: Block, item: Any?) {
        val track = item as? MusicTrack ?: return
        setTexts(track.title, track.artist)
        val tracks = (block as? BlockMusicTracks)?.let { it.sourceTracks ?: it.tracks } ?: listOf(track)
        view.setOnClickListener { player.playOrToggle(track, tracks, MusicPlaybackLaunchContext.parse(block.ref)) }
    }
}
