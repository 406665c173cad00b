package com.vk.clips.viewer.impl.utils

import android.widget.TextView
import com.vk.clips.viewer.impl.R
import com.vk.dto.common.VideoFile

/** Puts the label of a clip's action button on it. */
object ClipActionTextBinder {
    /** The snippet's text, else the link's title, else the plain "open" label. */
    fun bindText(view: TextView, text: String?, file: VideoFile) {
        view.text = text?.takeIf { it.isNotBlank() }
            ?: file.actionLink?.title?.takeIf { it.isNotBlank() }
            ?: view.context.getString(R.string.clips_action_open)
    }
}
