package com.vk.core.extensions

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Puts the drawable at the start of the text, tinted with the colour the theme gives [tintAttr]
 * (untinted when the theme has none).
 */
fun TextView.setTintedDrawable(@DrawableRes drawableRes: Int, @AttrRes tintAttr: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)?.mutate()
    val value = TypedValue()
    if (drawable != null && context.theme.resolveAttribute(tintAttr, value, true)) {
        drawable.setTint(ContextExt.getAttrColor(context, tintAttr))
    }
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setLeftIcon(@DrawableRes drawableRes: Int, @AttrRes tintAttr: Int) = setTintedDrawable(drawableRes, tintAttr)
