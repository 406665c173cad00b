package shared

import android.graphics.Rect
import android.util.Size
import one.video.player.OneVideoPlayer

/**
 * The host's picture-in-picture choices; with a player's state they make the window's params.
 */
class PipSettings {
    var isAutoEnter = false
    var sourceRectHint: Rect? = null

    /** A player whose video size is not known yet is shown as 16:9. */
    fun paramsFor(player: OneVideoPlayer): PipParams {
        val known = player.videoWidth > 0 && player.videoHeight > 0
        val size = if (known) Size(player.videoWidth, player.videoHeight) else Size(16, 9)
        return PipParams(size, player.isPlaying, sourceRectHint, isAutoEnter)
    }
}
