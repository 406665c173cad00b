package com.vk.clips.viewer.impl.feed.view.list

import android.content.Context
import android.content.res.ColorStateList
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vk.clips.viewer.impl.R
import com.vk.dto.common.VideoFile

/**
 * The colours of a clip's action button: an ad's button takes the ad colour, another clip's the
 * plain button colour. They are known once a clip is bound; [attach] paints a button with them,
 * and whoever waits for them hears of each new binding.
 */
class ActionButtonsStateController(private val context: Context) {
    private var background: Int? = null
    private var onColorsChanged: (() -> Unit)? = null

    fun bind(file: VideoFile) {
        background = ContextCompat.getColor(context, if (file.isAd) R.color.clips_action_button_ad else R.color.fill_button)
        onColorsChanged?.invoke()
    }

    /** Whether a clip was bound, so the colours are known. */
    fun isAvailable(): Boolean = background != null

    /** Paints the button with the colours; before a clip is bound it stays as it is. */
    fun attach(button: TextView) {
        val background = background ?: return
        button.setTextColor(ContextCompat.getColor(context, R.color.text_button))
        button.backgroundTintList = ColorStateList.valueOf(background)
    }

    fun setOnColorsChanged(callback: (() -> Unit)?) {
        onColorsChanged = callback
    }
}
