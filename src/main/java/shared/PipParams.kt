package shared

import android.graphics.Rect
import android.util.Size

/**
 * What the picture-in-picture window shows: the video size (its aspect ratio), whether it plays
 * (the play or pause action), where it grows from, and whether leaving the app enters it.
 */
data class PipParams(
    val size: Size,
    val isPlaying: Boolean,
    val sourceRectHint: Rect?,
    val isAutoEnter: Boolean,
)
