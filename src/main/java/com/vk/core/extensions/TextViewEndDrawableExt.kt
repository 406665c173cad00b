package com.vk.core.extensions

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Puts [drawable] at the end of the text, tinted with [tint] when given; a null drawable removes
 * the end icon. The start, top and bottom icons stay.
 */
fun TextView.setEndDrawable(drawable: Drawable?, tint: ColorStateList? = null) {
    val icon = drawable?.mutate()?.let { DrawableCompat.wrap(it) }
    if (icon != null && tint != null) {
        DrawableCompat.setTintList(icon, tint)
    }
    val current = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], icon, current[3])
}
