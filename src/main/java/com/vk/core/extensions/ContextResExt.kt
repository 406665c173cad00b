package com.vk.core.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.content.res.AppCompatResources

/** The colour a theme attribute names; 0 when the theme has none. */
fun Context.color(attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return 0
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}

/** The size in pixels a theme attribute names; 0 when the theme has none. */
fun Context.getDimensionPixelSize(attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return 0
    return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
}

fun Context.drawableLegacyCompat(res: Int): Drawable? = AppCompatResources.getDrawable(this, res)

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

val View.isGone: Boolean get() = visibility == View.GONE
