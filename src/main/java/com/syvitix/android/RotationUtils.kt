package com.syvitix.android

import android.app.Activity
import android.view.Surface
import android.view.Window

/**
 * How a window turns with the screen.
 */
object RotationUtils {

    /**
     * Sets the window's rotation animation ([android.view.WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE]
     * is 0): how its content moves when the screen turns.
     */
    @JvmStatic
    fun setOrientation(window: Window?, rotationAnimation: Int) {
        window ?: return
        val params = window.attributes
        params.rotationAnimation = rotationAnimation
        window.attributes = params
    }

    /** How far the display is turned from its natural orientation, in degrees: 0, 90, 180 or 270. */
    @JvmStatic
    fun getDisplayRotation(activity: Activity): Int =
        @Suppress("DEPRECATION")
        when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

    private val mainHandler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }

    /** Runs [runnable] on the main thread: at once when called there, else posted to it. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }
}
