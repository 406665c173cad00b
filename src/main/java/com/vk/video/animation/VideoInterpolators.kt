package com.vk.video.animation

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/** The easing of the player's animations. */
object VideoInterpolators {

    private val default: Interpolator = PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f)

    /** Starts quickly and settles gently: the controls' fades. */
    @JvmStatic
    fun defaultInterpolator(): Interpolator = default
}
