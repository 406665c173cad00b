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

    private var normalColor = color
    private var pressedColor = color
    private var filterRef: xsna.Ref<android.graphics.ColorFilter>? = null

    init {
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /** Tinted [color], and [pressedColor] while pressed; [filter] holds the filter drawn with. */
    constructor(drawable: Drawable?, color: Int, pressedColor: Int, filter: xsna.Ref<android.graphics.ColorFilter>) : this(drawable, color) {
        this.pressedColor = pressedColor
        this.filterRef = filter
        filter.value = colorFilter
    }

    private var colors: android.content.res.ColorStateList? = null

    /** Tinted by [colors]: the colour of the drawable's current state. */
    constructor(drawable: Drawable?, colors: android.content.res.ColorStateList) : this(drawable, colors.defaultColor) {
        this.colors = colors
    }

    override fun isStateful(): Boolean = colors?.isStateful ?: (normalColor != pressedColor)

    override fun onStateChange(state: IntArray): Boolean {
        val color = colors?.let { it.getColorForState(state, it.defaultColor) }
            ?: if (state.contains(android.R.attr.state_pressed)) pressedColor else normalColor
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        filterRef?.value = colorFilter
        return true
    }

    private companion object {
        fun wrap(drawable: Drawable?): Drawable =
            drawable?.constantState?.newDrawable()?.mutate() ?: drawable ?: android.graphics.drawable.ColorDrawable(0)
    }
}
