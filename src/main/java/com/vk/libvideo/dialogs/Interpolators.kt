package com.vk.libvideo.dialogs

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** The feed dialog's motion curve: a fast start easing into the end. */
object Interpolators {
    fun create(): Interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
}
