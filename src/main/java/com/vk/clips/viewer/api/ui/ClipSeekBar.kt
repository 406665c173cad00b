package com.vk.clips.viewer.api.ui

/** The seek bar of a clip: where in the clip its playback is. */
interface ClipSeekBar {
    /** Shows a clip of [durationSeconds] from its start. */
    fun bind(durationSeconds: Int)
}
