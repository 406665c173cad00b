/*
 * Tints a drawable after mutate, so drawables sharing its state keep their color.
 */
package utils

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.applyTint(@ColorInt color: Int) {
    DrawableCompat.setTint(mutate(), color)
}
