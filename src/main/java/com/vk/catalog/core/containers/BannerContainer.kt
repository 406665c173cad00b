package com.vk.catalog.core.containers

import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockMusicTracks
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext

/** A banner of a block of tracks: the block's title over its first track; a tap plays the block's tracks from it. */
class BannerContainer(private val catalog: Catalog) : ItemContainer(R.layout.catalog_action_item) {
    override fun bind(block: Block, item: Any?) {
        val track = item as? MusicTrack ?: return
        setTexts(block.title, "${track.artist.orEmpty()} – ${track.title.orEmpty()}")
        val tracks = (block as? BlockMusicTracks)?.let { it.sourceTracks ?: it.tracks } ?: listOf(track)
        view.setOnClickListener { catalog.player.playOrToggle(track, tracks, MusicPlaybackLaunchContext.parse(block.ref)) }
    }
}
