/*
 * Sets the flags on a full-screen player's window that lay its content under the system bars, and
 * hides or shows those bars on request. setupWindow sets the layout flags once, attachWindow
 * stores the window and listens for bar changes, and setEnabled gates both setSystemUiVisible and
 * the callback.
 */
package com.vk.video

import android.view.View
import android.view.Window
import android.view.WindowManager
import com.syvitix.android.media.VideoTracker

/**
 * The full-screen player's window: it lays the content under the system bars, shows or hides
 * them with the player's controls, and tells the callback when the system shows them by itself.
 */
class WindowHelper(private val callback: Callback) {

    interface Callback {
        fun onUIVisibilityChanged(visible: Boolean)
    }

    private var window: Window? = null
    private var enabled = false
    private var tracker: VideoTracker? = null

    fun setupWindow(window: Window, keepNavigationBar: Boolean, keepScreenOn: Boolean) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (!keepNavigationBar) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        window.decorView.systemUiVisibility = flags
    }

    fun attachWindow(window: Window) {
        this.window = window
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (enabled) {
                // The bars count as visible when the fullscreen flag is clear, such as after the
                // user swipes them back in immersive mode.
                callback.onUIVisibilityChanged(visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setTracker(tracker: VideoTracker?) {
        this.tracker = tracker
    }

    fun setSystemUiVisible(visible: Boolean, keepLayout: Boolean) {
        val decor = window?.decorView ?: return
        if (!enabled) {
            return
        }
        // keepLayout keeps the content laid out under the bars, so showing or hiding them does not
        // resize it; without it every flag is cleared.
        var flags = if (keepLayout) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION else 0
        if (!visible) {
            flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        decor.systemUiVisibility = flags
    }
}
