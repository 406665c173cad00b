package shared

import one.video.player.OneVideoPlayer

/**
 * Rebuilds the picture-in-picture params whenever the player starts or stops playing or its
 * video size changes, and hands them on.
 */
class PlayerEventListener(
    private val settings: PipSettings,
    private val apply: (PipParams) -> Unit,
) : OneVideoPlayer.Listener {

    override fun onIsPlayingChanged(player: OneVideoPlayer, isPlaying: Boolean) {
        apply(settings.paramsFor(player))
    }

    override fun onVideoSizeChanged(player: OneVideoPlayer, width: Int, height: Int) {
        apply(settings.paramsFor(player))
    }
}
