/*
 * Animator listener that, when an animation ends, clears the dialog's first card animation. It
 * also returns both the given view and the texture view to LAYER_TYPE_NONE, dropping any layer
 * held during the animation.
 */
package com.vk.libvideo.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.vk.media.player.video.VideoTextureView

class LayerTypeResetListener(
    private val dialog: VideoFeedDialog,
    private val view: View,
    private val textureView: VideoTextureView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        dialog.setFirstCardAnimation(null)
        view.setLayerType(View.LAYER_TYPE_NONE, null)
        textureView.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
