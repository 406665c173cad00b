package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.CaptioningManager
import android.widget.FrameLayout
import com.google.android.exoplayer2.text.Cue

/** The player's subtitles: exoplayer's subtitle view, sized by the user's caption settings. */
class VKSubtitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val subtitles = SubtitleView(context)

    /** The caption text scale the user chose in the system's settings (1 when none). */
    val fontScale: Float
        get() = (context.getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager)
            ?.takeIf { it.isEnabled }?.fontScale ?: 1f

    init {
        addView(subtitles, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setStyle(style: CaptionStyleCompat) {
        subtitles.setStyle(style)
    }

    fun setFractionalTextSize(fractionOfHeight: Float) {
        subtitles.setFractionalTextSize(fractionOfHeight)
    }

    fun setCues(cues: List<Cue>) {
        subtitles.setCues(cues)
    }
}
