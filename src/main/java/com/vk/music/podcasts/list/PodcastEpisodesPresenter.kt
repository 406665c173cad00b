package com.vk.music.podcasts.list

import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.ObservablePlayerModel
import xsna.PodcastEpisodesModel

/** The presenter of a podcast's episodes: which podcast, in which order, and playing them. */
interface PodcastEpisodesPresenter : BaseMvpPresenter {
    fun setOwnerId(ownerId: UserId)
    fun getOwnerId(): UserId
    fun setOrder(order: String)
    fun getOrder(): String
    fun getPlayer(): ObservablePlayerModel
    fun getEpisodesModel(): PodcastEpisodesModel
    fun getLaunchContext(): MusicPlaybackLaunchContext?

    /** Plays [track] among the episodes loaded so far (pauses it when it is playing). */
    fun onTrackClick(track: MusicTrack, fragment: PodcastEpisodesListFragment)
}
