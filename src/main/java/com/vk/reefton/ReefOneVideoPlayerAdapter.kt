/*
 * Turns OneVideoPlayer listener callbacks into ReefEvent objects and passes them to a Reef. Most
 * callbacks first hand the player's current source to updateSource. When the URI is new, it emits
 * Reset (if there was an earlier URI), ContentLoad and an AUTO quality change, then clears the
 * per-content state. That state (playing, lastPosition, lastQuality) stops Resume and Pause from
 * repeating, reports only the first position of each content and drops unchanged qualities. Reef
 * is attached in the constructor, started and paused from the player callbacks, and released only
 * when the owner calls release().
 */
package com.vk.reefton

import android.net.Uri

import com.vk.reefton.dto.ReefContentQuality
import com.vk.reefton.dto.ReefContentType

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import ru.ok.android.video.model.FrameSize
import ru.ok.android.video.model.VideoQuality
import ru.ok.android.video.model.source.VideoSource
import ru.ok.android.video.player.OneVideoPlayer
import ru.ok.android.video.player.OneVideoPlayer.DiscontinuityReason

/**
 * Adapter that translates player callbacks into Reefton domain events.
 */
class ReefOneVideoPlayerAdapter(
    private val reef: Reef
) : OneVideoPlayer.Listener {

    /**
     * URI string of the content being reported; it stays null until the first non-null source
     * arrives.
     */
    private var currentUrl: String? = null
    /**
     * True after a Resume and false after a Pause, so each transition is reported only once.
     */
    private var playing: Boolean = false
    /**
     * -1 means no position has been reported for the current content yet; updateSource and
     * onPlayerEnded set it back to -1.
     */
    private var lastPosition: Long = -1L
    /**
     * Cleared on each source change, so the first non-null quality of new content is always
     * reported.
     */
    private var lastQuality: VideoQuality? = null

    init {
        reef.onAttach()
    }

    /** Releases the underlying [Reef]. */
    fun release() {
        reef.release()
    }

    private fun updateSource(source: VideoSource?) {
        // A null source or URI leaves all state unchanged, and a repeated URI returns early, so
        // the load events fire once per content.
        val uri = source?.uri?.toString() ?: return
        if (currentUrl == uri) return

        // Reset is sent only when one content replaces another, not on the first load.
        if (currentUrl != null) {
            reef.handleEvent(ReefEvent.Reset())
        }

        currentUrl = uri
        // Reef gets the md5() string of the URI as the content id; it is empty if MD5 is
        // unavailable.
        val hash = uri.md5()
        val type = when {
            source?.isLive == true -> ReefContentType.LIVE
            else -> ReefContentType.VIDEO
        }
        reef.handleEvent(ReefEvent.ContentLoad(type, hash, Uri.parse(uri)))
        // Quality starts as AUTO with reason AUTO until onVideoQualityChange reports an actual
        // one.
        reef.handleEvent(
            ReefEvent.PlayerQualityChange(
                ReefContentQuality.AUTO,
                ReefEvent.PlayerQualityChange.Reason.AUTO
            )
        )
        // Clears the state so the next position, Resume and quality of the new content are all
        // reported.
        lastPosition = -1L
        playing = false
        lastQuality = null
    }

    override fun onPlayerReady(player: OneVideoPlayer?) {
        updateSource(player?.currentSource)
        reef.handleEvent(
            ReefEvent.Ready(
                player.safeCurrentTimestamp(),
                player.safeDuration()
            )
        )
    }

    override fun onPlayerStart(player: OneVideoPlayer?) {
        // reef.onStart runs before updateSource, so on this path Reef is started before
        // ContentLoad arrives.
        reef.onStart()
        updateSource(player?.currentSource)
        // onPlayerStart and onPlayerResume share the playing flag, so whichever fires first sends
        // Resume and the other sends nothing.
        if (!playing) {
            reef.handleEvent(
                ReefEvent.Resume(
                    player.safeCurrentTimestamp(),
                    player.safeDuration()
                )
            )
            playing = true
        }
    }

    override fun onPlayerResume(player: OneVideoPlayer?) {
        updateSource(player?.currentSource)
        if (!playing) {
            reef.handleEvent(
                ReefEvent.Resume(
                    player.safeCurrentTimestamp(),
                    player.safeDuration()
                )
            )
            playing = true
        }
    }

    override fun onPlayerPause(player: OneVideoPlayer?) {
        // Pause is sent only after a Resume, but reef.onPause runs in every case. This callback
        // does not call updateSource.
        if (playing) {
            reef.handleEvent(
                ReefEvent.Pause(
                    player.safeCurrentTimestamp(),
                    player.safeDuration()
                )
            )
            playing = false
        }
        reef.onPause()
    }

    override fun onPlayerBuffering(player: OneVideoPlayer?) {
        updateSource(player?.currentSource)
        reef.handleEvent(
            ReefEvent.Buffering(
                player.safeCurrentTimestamp(),
                player.safeDuration()
            )
        )
    }

    override fun onPlayerSeeking(player: OneVideoPlayer?) {
        updateSource(player?.currentSource)
        reef.handleEvent(
            ReefEvent.Seeking(
                player.safeCurrentTimestamp(),
                player.safeDuration()
            )
        )
    }

    override fun onPlayerEnded(player: OneVideoPlayer?) {
        updateSource(player?.currentSource)
        reef.handleEvent(ReefEvent.Ended())
        // Resetting the sentinel lets the first position after a replay be reported again.
        lastPosition = -1L
    }

    override fun onCurrentPositionChange(
        player: OneVideoPlayer?,
        currentPosition: Long,
        bufferedPosition: Long
    ) {
        updateSource(player?.currentSource)
        // Only the first position after a reset is forwarded; later ticks are ignored until
        // lastPosition is -1 again.
        if (lastPosition == -1L) {
            lastPosition = currentPosition
            reef.handleEvent(ReefEvent.PositionChange(currentPosition))
        }
    }

    override fun onBandwidthEstimateUpdated(
        player: OneVideoPlayer?,
        bitrate: Int,
        currentPosition: Long,
        loadDuration: Long
    ) {
        updateSource(player?.currentSource)
        reef.handleEvent(
            ReefEvent.BandwidthEstimate(
                player.safeCurrentTimestamp(),
                bitrate,
                currentPosition,
                loadDuration
            )
        )
    }

    override fun onVideoQualityChange(player: OneVideoPlayer?, qualityNew: VideoQuality?) {
        updateSource(player?.currentSource)
        // A quality equal to the last one is ignored. A null after a non-null quality sends no
        // event but still clears lastQuality.
        if (qualityNew == lastQuality) return

        qualityNew?.let { quality ->
            reef.handleEvent(
                ReefEvent.QualityChange(
                    quality.bitrate,
                    quality.frameSize.height,
                    player?.duration ?: -1L
                )
            )
            // A frame that fits _720p but not _480p gives 720, which mapQuality turns into P720.
            val qualityValue = findQualityValue(quality.frameSize.width, quality.frameSize.height)
            reef.handleEvent(
                ReefEvent.PlayerQualityChange(
                    mapQuality(qualityValue),
                    ReefEvent.PlayerQualityChange.Reason.ACTUAL
                )
            )
        }
        lastQuality = qualityNew
    }

    override fun onPositionDiscontinuity(player: OneVideoPlayer?, reason: DiscontinuityReason?) {
        updateSource(player?.currentSource)
        reef.handleEvent(
            ReefEvent.Discontinuity(
                reason?.let(::discontinuityCode) ?: -1,
                player.safeCurrentTimestamp(),
                player.safeDuration()
            )
        )
    }

    override fun onError(e: Exception?) {
        // A null exception is dropped without an event.
        e?.let { reef.handleEvent(ReefEvent.Error(it)) }
    }

    /**
     * The constants are listed from smallest to largest, and findQualityValue relies on that order
     * to pick the smallest fitting tier.
     */
    private enum class QUALITIES(
        val frameSize: FrameSize,
        val value: Int
    ) {
        P240(FrameSize._240p, 240),
        P360(FrameSize._360p, 360),
        P480(FrameSize._480p, 480),
        P720(FrameSize._720p, 720),
        P1080(FrameSize._1080p, 1080),
        P1440(FrameSize._1440p, 1440),
        P2160(FrameSize._2160p, 2160)
        ;
    }

    /**
     * Returns the value of the first tier whose frame is at least as wide and as tall as the given
     * size. A frame larger than every tier gives -1.
     */
    private fun findQualityValue(width: Int, height: Int): Int {
        for (q in QUALITIES.values()) {
            if (width <= q.frameSize.width && height <= q.frameSize.height) {
                return q.value
            }
        }
        return -1
    }

    companion object QualityMapper {
        /**
         * Tier heights map to their constants; any other value, including -1 from
         * findQualityValue, maps to UNKNOWN.
         */
        private fun mapQuality(intValue: Int): ReefContentQuality = when (intValue) {
            -4, -2 -> ReefContentQuality.AUTO
            240 -> ReefContentQuality.P240
            360 -> ReefContentQuality.P360
            480 -> ReefContentQuality.P480
            720 -> ReefContentQuality.P720
            1080 -> ReefContentQuality.P1080
            1440 -> ReefContentQuality.P1440
            2160 -> ReefContentQuality.P2160
            else -> ReefContentQuality.UNKNOWN
        }
    }

    /**
     * A null player gives 0 for both the timestamp and the duration, unlike the -1 duration used
     * in QualityChange.
     */
    private fun OneVideoPlayer?.safeCurrentTimestamp(): Long = this?.currentPosition ?: 0L

    private fun OneVideoPlayer?.safeDuration(): Long = this?.duration ?: 0L

    /**
     * Gives the numeric code carried by Discontinuity events.
     */
    private fun discontinuityCode(value: DiscontinuityReason): Int = when (value) {
        DiscontinuityReason.AUTO_TRANSITION -> 0
        DiscontinuityReason.SEEK -> 1
        DiscontinuityReason.SEEK_ADJUSTMENT -> 2
        DiscontinuityReason.SKIP -> 3
        DiscontinuityReason.REMOVE -> 4
        DiscontinuityReason.INTERNAL -> 5
        DiscontinuityReason.UNKNOWN -> -1
    }

    /**
     * Appends each digest byte as the hex of its unsigned value (byte and 0xff). On
     * NoSuchAlgorithmException it prints the stack trace and returns an empty string.
     */
    private fun String.md5(): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(toByteArray(Charsets.UTF_8))
            val bytes = md.digest()
            buildString {
                bytes.forEach { byte ->
                    append(Integer.toHexString(byte.toInt() and 0xff))
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
}
