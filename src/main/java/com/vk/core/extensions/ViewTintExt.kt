package com.vk.core.extensions

import android.content.res.ColorStateList
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** Tints the view's background with one colour. */
fun View.setBackgroundTintColor(color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}

/** Tints the image with one colour. */
fun ImageView.setTintColor(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}

/** Sets the view's start margin in pixels (when its parent gives it margins). */
fun View.setStartMargin(px: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.marginStart = px
    layoutParams = params
}

/** The time [throttled] lets pass between two clicks. */
const val DEFAULT_CLICK_THROTTLE_MS = 400L

/** Wraps a click listener so that it takes one click in each [DEFAULT_CLICK_THROTTLE_MS]. */
fun throttled(): (View.OnClickListener) -> View.OnClickListener = throttledFor(DEFAULT_CLICK_THROTTLE_MS)

/** Wraps a click listener so that clicks coming sooner than [ms] after the last taken one are dropped. */
fun throttledFor(ms: Long): (View.OnClickListener) -> View.OnClickListener = { listener ->
    var last = 0L
    View.OnClickListener { view ->
        val now = SystemClock.uptimeMillis()
        if (last == 0L || now - last >= ms) {
            last = now
            listener.onClick(view)
        }
    }
}
