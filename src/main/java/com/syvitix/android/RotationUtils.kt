package com.syvitix.android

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
}
