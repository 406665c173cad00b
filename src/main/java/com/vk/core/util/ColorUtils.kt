package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

object ColorUtils {

    @JvmStatic
    fun getColor(context: Context, @ColorRes res: Int): Int = ContextUtils.getColorCompat(context, res)

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = ContextUtils.getDrawableCompat(context, res)

    @JvmStatic
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = ContextUtils.resolveColor(context, attr)

    @JvmStatic
    fun showToast(context: Context, @StringRes res: Int, duration: Int) {
        Toast.makeText(context, res, duration).show()
    }

    /** The activity behind the context, or null when there is none. */
    @JvmStatic
    fun unwrapActivity(context: Context?): Activity? = ContextUtils.toActivity(context)

    @JvmStatic
    fun toActivity(context: Context?): Activity? = ContextUtils.toActivity(context)

    @JvmStatic
    fun findActivity(context: Context?): Activity? = ContextUtils.toActivity(context)

    /**
     * The plural string for the quantity, with the quantity put in.
     */
    @JvmStatic
    fun quantityText(context: Context, @PluralsRes res: Int, quantity: Int): CharSequence =
        context.resources.getQuantityString(res, quantity, quantity)

    /** The boolean attribute of the context's theme; false when the theme has none. */
    @JvmStatic
    fun resolveBoolean(context: Context, @AttrRes attr: Int): Boolean {
        val value = android.util.TypedValue()
        return context.theme.resolveAttribute(attr, value, true) && value.data != 0
    }

    /** The dimension resource in pixels. */
    @JvmStatic
    fun getDimension(context: Context, @androidx.annotation.DimenRes res: Int): Float = context.resources.getDimension(res)
}
