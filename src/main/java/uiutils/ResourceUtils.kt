/*
 * Short view helpers: a drawable through the compatibility layer, a fade-in through the shared
 * animations, and a text size in pixels.
 */
package uiutils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.vk.core.extensions.ViewAnimations

object ResourceUtils {
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)
}

fun View.fadeIn() = ViewAnimations.fadeIn(this)

/**
 * The pixel unit skips the sp scaling that the one-argument setTextSize applies.
 */
fun TextView.setTextSizePx(px: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
