/*
 * Function that clears the dialog window's fullscreen flag when a window exists. It then posts to
 * the UI handler: hide the texture view, close the dialog without animation, and call
 * setPipInProgress(false).
 */
package com.vk.libvideo.dialogs

import android.view.Window
import android.view.WindowManager
import com.vk.core.extensions.hide
import xsna.UiHandler

class ClearFullscreenFlagLambda(private val feed: VideoFeedDialog) : () -> Unit {
    override fun invoke() {
        val window: Window? = feed.dialog?.window
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // These steps run after invoke returns, and closeImmediately runs before the in-progress
        // flag is cleared.
        UiHandler.post {
            feed.videoTextureView().hide()
            feed.closeImmediately()
            feed.setPipInProgress(false)
        }
    }
}
