/*
 * Vertical seek bar that inflates a video preview above a slider and implements ClipSeekBar by
 * setting the slider's range to a clip's duration in seconds. Init styles the preview's duration
 * text and shifts the slider once its height is known.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.slider.Slider
import com.vk.clips.viewer.api.ui.ClipSeekBar
import com.vk.core.util.Screen
import com.vk.extensions.runOnLayout
import com.vk.libvideo.ui.preview.VideoPreview
import shared.R
import shared.TextViewColors

class ClipSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ClipSeekBar {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.vkclips_seek_bar, this, true)
    }

    val preview = findViewById<VideoPreview>(R.id.preview)
    val slider = findViewById<Slider>(R.id.progress)

    init {
        preview.findViewById<TextView>(R.id.duration).run {
            setTextAppearance(R.style.ClipsSeekBarDurationText)
            TextViewColors.setTextColorRes(this, R.color.clips_seek_bar_duration)
        }
        slider.runOnLayout {
            // Moves the slider down by half its height minus 8 dp, so a 40 dp slider moves 20 − 8
            // = 12 dp.
            translationY = height / 2F - Screen.dp(8)
        }
    }

    override fun bind(durationSeconds: Int) {
        slider.valueFrom = 0f
        // The Material Slider needs valueTo above valueFrom, so a zero duration becomes 0..1 while
        // 30 gives 0..30. Each bind also resets the thumb to 0.
        slider.valueTo = durationSeconds.coerceAtLeast(1).toFloat()
        slider.value = 0f
    }
}
