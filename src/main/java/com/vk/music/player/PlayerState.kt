package com.vk.music.player

import android.content.Intent
import android.net.Uri
import com.vk.core.util.AppContextHolder
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicServiceLocator
import kotlin.math.roundToInt

/**
 * The player at one moment as the full player's controls read it, from the app player's state: the
 * current track, its length and position in milliseconds, how much of it is buffered, the ad that
 * plays instead of it, and which controls it allows.
 */
class PlayerState(
    private val playerTrack: PlayerTrack?,
    private val duration: Int,
    private val position: Int,
    private val bufferedPercent: Int,
    private val advertisementInfo: AdvertisementInfo?,
    private val restricted: Boolean,
) {
    fun getTrack(): MusicTrack? = playerTrack?.track

    fun getPlayerTrack(): PlayerTrack? = playerTrack

    fun hasPlayerTrack(): Boolean = playerTrack != null

    /** False while an ad plays instead of the track. */
    fun isTrack(): Boolean = advertisementInfo == null

    fun getDuration(): Int = duration

    fun getPosition(): Int = position

    fun getBufferedPercent(): Int = bufferedPercent

    fun getAdvertisementInfo(): AdvertisementInfo? = advertisementInfo

    fun getTitle(): String? = getTrack()?.title

    fun getSubtitle(): String? = getTrack()?.subtitle

    fun getArtist(): String? = getTrack()?.artist

    /**
     * Nothing without a track; an ad may only be paused or played; a restricted track may not be
     * played or sought in, only skipped.
     */
    fun isActionAllowed(action: PlayerAction): Boolean = when {
        playerTrack == null -> false
        !isTrack() -> action == PlayerAction.playPause
        restricted -> action != PlayerAction.playPause && action != PlayerAction.seek
        else -> true
    }

    /** A tap on the ad's button opens the ad's address. */
    fun onAdvertisementAction(action: AdvertisementInfo.Action) {
        val url = advertisementInfo?.btnUrl
        if (action == AdvertisementInfo.Action.CLICK && !url.isNullOrEmpty()) {
            AppContextHolder.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        /** The state of the app's one player now. */
        @JvmStatic
        fun current(): PlayerState = of(MusicServiceLocator.exoPlayerModel())

        @JvmStatic
        fun of(model: ExoPlayerModel): PlayerState {
            val state = model.state
            val track = state.currentTrack
            val duration = (track?.duration ?: 0) * 1000
            val restricted = track != null && MusicServiceLocator.Restrictions.module.restrictionChecker().isRestricted(track)
            return PlayerState(
                track?.let { PlayerTrack(it) },
                duration,
                (state.playingPosition * duration).roundToInt(),
                (state.bufferingPosition * 100).toInt(),
                state.advertisementInfo,
                restricted,
            )
        }
    }
}
