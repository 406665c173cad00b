package com.vk.libvideo.dialogs

import android.view.View
import com.vk.libvideo.ui.VideoView
import xsna.DragHelper
import kotlin.math.abs

/**
 * Moves the video dialog's picture with a drag: the further it goes, the fainter the dialog's
 * background and the controls that follow [onAlpha]; at rest all comes back.
 */
class VideoDialogDragHelper(
    private val root: View,
    private val videoView: VideoView,
    private val onAlpha: AlphaListener,
) : DragHelper {

    fun interface AlphaListener {
        fun onAlphaChanged(alpha: Float)
    }

    override fun onDrag(dy: Float) {
        videoView.translationY = dy
        val alpha = 1f - (abs(dy) / root.height.coerceAtLeast(1)).coerceAtMost(1f)
        root.background?.alpha = (alpha * 255).toInt()
        onAlpha.onAlphaChanged(alpha)
    }

    override fun reset() {
        videoView.translationY = 0f
        root.background?.alpha = 255
        onAlpha.onAlphaChanged(1f)
    }
}
