/*
 * A frame layout for a player's subtitles that holds the current render items. Subclasses draw the
 * items and can use the default caption colors.
 */
package one.video.ux.text

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import one.video.player.model.text.SubtitleRenderItem

/**
 * A player's subtitle layer: holds the subtitles to show now; subclasses draw them.
 */
abstract class BaseSubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Declared open so that subclasses can override it and react when it is set.
     */
    open var renderItems: List<SubtitleRenderItem>? = null

    /**
     * Read on every access from ExoPlayer's default caption style. Nothing is stored in the view.
     */
    val defaultTextColor: Int
        get() = CaptionStyleCompat.DEFAULT.foregroundColor

    val defaultBackgroundColor: Int
        get() = CaptionStyleCompat.DEFAULT.backgroundColor
}
