package com.vk.core.drawable

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * Wraps a drawable and draws it tinted with one colour; the wrapped drawable itself keeps its
 * own colour filter.
 */
class TintedDrawable(drawable: Drawable?, color: Int) : LayerDrawable(arrayOf(wrap(drawable))) {

    init {
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private companion object {
        fun wrap(drawable: Drawable?): Drawable =
            drawable?.constantState?.newDrawable()?.mutate() ?: drawable ?: android.graphics.drawable.ColorDrawable(0)
    }
}
