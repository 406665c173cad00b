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

    /** Runs [runnable] on the main thread after [delayMs]; nothing for null. */
    @JvmStatic
    fun postDelayed(runnable: Runnable?, delayMs: Long) {
        runnable?.let { mainHandler.postDelayed(it, delayMs) }
    }

    /** Drops [runnable] if it waits to run. */
    @JvmStatic
    fun cancel(runnable: Runnable?) {
        runnable?.let { mainHandler.removeCallbacks(it) }
    }

    /** The drawable [res] of the app, for the context's theme. */
    @JvmStatic
    fun getDrawable(context: android.content.Context, @androidx.annotation.DrawableRes res: Int): android.graphics.drawable.Drawable? =
        androidx.core.content.ContextCompat.getDrawable(context, res)

    /** Sets [view]'s visibility on the main thread, stopping a fade under way. */
    @JvmStatic
    fun setVisibility(view: android.view.View, visibility: Int) {
        runOnUiThread {
            view.animate().cancel()
            view.alpha = 1f
            view.visibility = visibility
        }
    }

    /** Stops the view's running property animation where it is. */
    @JvmStatic
    fun cancelAnimation(view: android.view.View) {
        view.animate().cancel()
    }
}
