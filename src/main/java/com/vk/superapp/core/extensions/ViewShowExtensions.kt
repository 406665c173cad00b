package com.vk.superapp.core.extensions

import android.view.View

/** Shows the view, fading it in; a view already shown and opaque stays as it is. */
fun View.animateShow() {
    if (visibility == View.VISIBLE && alpha == 1f) return
    ViewFadeExtensions.fadeIn(this, SHOW_DURATION_MS, 0L, null)
}

private const val SHOW_DURATION_MS = 200L
