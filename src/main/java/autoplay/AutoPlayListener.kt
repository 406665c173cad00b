/*
 * Every callback has an empty default, so a listener overrides only what it needs; AutoPlay sends
 * the started and paused ones.
 */
package autoplay

import ads.BannerData

/** Hears what an [AutoPlay] does. */
interface AutoPlayListener {
    fun onPlaybackStarted(autoPlay: AutoPlay) {}
    fun onPlaybackPaused(autoPlay: AutoPlay) {}
    fun onPlaybackCompleted(autoPlay: AutoPlay) {}
    fun onFrameRendered(autoPlay: AutoPlay, width: Int, height: Int) {}
    fun onBannerShown(bannerData: BannerData, startX: Float, endX: Float, userAction: Boolean, type: Int?) {}
}
