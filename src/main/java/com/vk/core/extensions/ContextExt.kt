package com.vk.core.extensions

import android.content.Context
import android.graphics.Color
import android.widget.Toast
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * Reads of a context's theme.
 */
object ContextExt {
    /**
     * The colour the context's theme gives the attribute, or transparent when the theme has none.
     */
    @JvmStatic
    fun getAttrColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return Color.TRANSPARENT
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /**
     * A short toast of the string; nothing without a context.
     */
    @JvmStatic
    fun showToast(context: Context?, @StringRes text: Int) {
        context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun getStringArray(context: Context, @ArrayRes id: Int): Array<String> = context.resources.getStringArray(id)
}

/** The activity this context is or wraps, or null. */
fun Context.toActivityOrNull(): android.app.Activity? {
    var context: Context? = this
    while (context is android.content.ContextWrapper) {
        if (context is android.app.Activity) return context
        context = context.baseContext
    }
    return null
}

/** The activity this context is or wraps. */
fun Context.toActivity(): android.app.Activity = toActivityOrNull() ?: throw IllegalStateException("No activity in $this")
