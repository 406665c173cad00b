/*
 * Mirrors the player's state into stateSource: attach registers one listener on playerController
 * and one on AudioFacade, and every callback from either, whatever its arguments, calls refresh,
 * which pushes a fresh dataProvider snapshot. The removal of each listener is queued in
 * subscriptions, so clearing that container is what stops the updates. onClose forwards to the
 * optional closeListener, and title delegates to trackHelper.
 */
package xsna

import com.syvitix.android.audio.AudioFacade
import com.syvitix.android.audio.player.PlayerListener
import com.syvitix.android.audio.player.PlayerParams
import com.syvitix.android.audio.player.PlayerState
import com.syvitix.android.audio.player.PlayerTrack
import com.syvitix.android.audio.player.TrackInfo
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerModel
import com.vk.music.player.PlaybackTrack
import com.vk.music.player.TrackPlayInfo
import com.vk.music.player.domain.PlayerStateSource
import com.vk.music.restriction.MusicRestrictionPopupDisplayer
import player.PlayerController

/**
 * The full player's logic: it pushes the player's state to [stateSource] on each change it hears
 * of (the controls holder runs the controls); [closeListener] hears that the player closed.
 */
class BigPlayerPresenter(
    private val stateSource: PlayerStateSource,
    queueController: QueueController,
    private val dataProvider: PlayerDataProvider,
    val trackHelper: TrackHelper,
    private val playerController: PlayerController,
    restrictionDisplayer: MusicRestrictionPopupDisplayer,
    val app: String,
    private val subscriptions: SubscriptionContainer,
    actionHandler: ActionHandler,
    private val closeListener: (() -> Unit)?,
    val showDebugInfo: Boolean,
) {
    /**
     * The callback arguments are ignored; refresh re-reads the whole state from dataProvider
     * instead.
     */
    private val listener = object : PlayerModel.Listener {
        override fun onParamsChanged() = refresh()
        override fun onStateChanged(newState: PlayState?, info: TrackPlayInfo?) = refresh()
        override fun onTrackListChanged(list: List<PlaybackTrack>) = refresh()
        override fun onProgressChanged(info: TrackPlayInfo?) = refresh()
    }

    /**
     * Covers buffering and track changes too, so any facade event leads to a full push.
     */
    private val facadeListener = object : PlayerListener {
        override fun onStateChanged(state: PlayerState?, info: TrackInfo?) = refresh()
        override fun onTrackChanged(track: PlayerTrack?) = refresh()
        override fun onTrackListChanged(list: List<PlayerTrack>?) = refresh()
        override fun onProgressChanged(info: TrackInfo?) = refresh()
        override fun onBufferingChanged(info: TrackInfo?) = refresh()
        override fun onParamsChanged(params: PlayerParams?) = refresh()
    }

    /** Starts following the player (and the commands of its controls, through AudioFacade), until the subscriptions are cleared. */
    fun attach() {
        playerController.addListener(listener, true)
        // The undo is queued right after each add, so clearing subscriptions later removes both
        // listeners.
        subscriptions.add { playerController.removeListener(listener) }
        AudioFacade.addPlayerListener(facadeListener, false)
        subscriptions.add { AudioFacade.removePlayerListener(facadeListener) }
    }

    /**
     * Called on every event, progress ticks included, so each push is a complete snapshot rather
     * than a change.
     */
    fun refresh() = stateSource.push(dataProvider.snapshot())

    fun onClose() {
        // Does nothing when the presenter was built without a close listener.
        closeListener?.invoke()
    }

    fun title(track: MusicTrack): String = trackHelper.title(track)
}
