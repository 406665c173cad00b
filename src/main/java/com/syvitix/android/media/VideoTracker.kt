package com.syvitix.android.media

import com.vk.dto.common.VideoFile
import com.vk.statistic.Statistic

/**
 * One video's viewing statistics: each user action on the player (play, pause, rewind, resize,
 * fullscreen) is recorded in order with what it was and where it happened, for the sender of
 * the video's stats.
 */
class VideoTracker(val videoFile: VideoFile) {

    enum class PlayerType { INLINE, FULLSCREEN, CAROUSEL }

    enum class Screen { PORTRAIT, LANDSCAPE }

    enum class RewindType { SLIDER, DOUBLE_TAP }

    enum class ResizeAction { BUTTON, PINCH }

    enum class FullscreenTransition { TAP, SCREEN_ROTATION }

    class Event(val name: String, val params: Map<String, Any>)

    private val recorded = ArrayList<Event>()

    val events: List<Event>
        get() = recorded

    var referrer: String? = null
    var context: String? = null
    var statistic: Statistic? = null

    private fun record(name: String, vararg params: Pair<String, Any>) {
        recorded.add(Event(name, mapOf(*params)))
    }

    fun trackPlay() = record("play")

    fun trackPause() = record("pause")

    fun trackRewind(fromSeconds: Int, toSeconds: Int, type: RewindType) =
        record("rewind", "from" to fromSeconds, "to" to toSeconds, "type" to type)

    fun trackResize(crop: Boolean, action: ResizeAction) = record("resize", "crop" to crop, "action" to action)

    fun trackFullscreen(transition: FullscreenTransition) = record("fullscreen", "transition" to transition)

    fun onFullscreenTransition(transition: FullscreenTransition) = trackFullscreen(transition)

    fun setFullscreenTransition(transition: FullscreenTransition) = trackFullscreen(transition)

    /** The player was seen (or hidden) on screen as the given player type. */
    fun trackVisibility(visible: Boolean, type: PlayerType) = record("visibility", "visible" to visible, "type" to type)
}
