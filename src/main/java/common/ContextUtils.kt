package common

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object ContextUtils {
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = com.vk.core.util.ContextUtils.resolveColor(context, attr)

    /** A copy of the drawable [drawableRes] painted in [color]; null when there is no such drawable. */
    fun getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorInt color: Int): Drawable? =
        ContextCompat.getDrawable(context, drawableRes)?.mutate()?.also { DrawableCompat.setTint(it, color) }
}
