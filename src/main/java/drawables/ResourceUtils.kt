/*
 * Loads a drawable resource and tints it. mutate gives the returned drawable its own state, so the
 * tint doesn't reach other drawables loaded from the same resource.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object ResourceUtils {
    /** The drawable [res] tinted [color], its own copy. */
    @JvmStatic
    fun getTintedDrawable(context: Context, @DrawableRes res: Int, @ColorInt color: Int): Drawable? =
        ContextCompat.getDrawable(context, res)?.mutate()?.apply { setTint(color) }
}
