/*
 * Drawable lookups through AppCompatResources, which also inflates vector drawables on older
 * platforms. get makes the same call under a shorter name, and both may return null.
 */
package xsna

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/** Drawables of the context's resources, resolved with its theme. */
object ContextDrawables {
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = AppCompatResources.getDrawable(context, res)

    @JvmStatic
    fun get(context: Context, @DrawableRes res: Int): Drawable? = getDrawable(context, res)
}
