/*
 * Builds the owner's track screen on GridFragment from the arguments MusicFragmentBuilder writes:
 * owner id, ref and the other-owner flag. Pages come from OwnerAudioRequest into the grid, and
 * each row's tap goes to play, which hands the player the tracks loaded so far. The player wrapper
 * lives with the fragment and is released in onDestroy.
 */
package com.vk.music.fragment.impl

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.syvitix.android.fragments.base.GridFragment
import com.syvitix.android.fragments.base.TwoLineHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.im.R
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.ObservablePlayerModel
import requests.OwnerAudioRequest
import xsna.MusicComponent

/**
 * An owner's music (the profile's "audios" section): the owner's tracks, page by page (audio.get);
 * a tap plays the loaded tracks from the one tapped, under the ref the screen was opened with.
 * The title tells the viewer's own music from another's ([MusicFragmentBuilder]).
 */
class MusicFragment : GridFragment<MusicTrack>(PAGE_SIZE) {

    private val player = ObservablePlayerModel(MusicComponent.Default.getPlayerComponent().getPlayerModel())

    /**
     * Read from the arguments on each access; a missing owner id falls back to UserId.DEFAULT.
     */
    private val ownerId: UserId get() = requireArguments().getParcelable(MusicFragmentBuilder.ARG_OWNER_ID) ?: UserId.DEFAULT

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An absent flag reads as false, so the screen is titled as the viewer's own music.
        setTitle(if (requireArguments().getBoolean(MusicFragmentBuilder.ARG_OTHER_OWNER)) R.string.music_owner_title else R.string.music_my_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When data was already loaded, a recreated view shows the held items again instead of
        // requesting them anew.
        if (!loaded) loadData() else showData()
    }

    override fun loadPage(offset: Int, count: Int) {
        // A page has more after it while nextFrom is non-null; a non-Exception throwable is
        // wrapped because onError takes an Exception.
        loadDisposable = OwnerAudioRequest(ownerId, count, offset).toUiObservable().subscribe(
            { page -> onDataLoaded(page, page.nextFrom != null) },
            { error -> onError(error as? Exception ?: Exception(error)) },
        )
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

    override fun createAdapter(): GridAdapter<*> = TracksAdapter()

    private fun play(track: MusicTrack) {
        // A missing ref becomes an empty string, which parse turns into NONE.
        val ref = requireArguments().getString(MusicFragmentBuilder.ARG_REF).orEmpty()
        // The items are copied, so pages loaded later do not change the queue just handed to the
        // player.
        player.playOrToggle(track, ArrayList(items), MusicPlaybackLaunchContext.parse(ref))
    }

    inner class TracksAdapter : GridAdapter<TwoLineHolder<MusicTrack>>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) =
            TwoLineHolder<MusicTrack>(parent, ::play) { it.title to it.artist }
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
