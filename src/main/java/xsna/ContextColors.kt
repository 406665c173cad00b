/*
 * Static helpers, callable from Java through @JvmStatic, that fetch colours, colour lists and
 * drawables from a context's resources through ContextCompat, and that resolve a theme colour
 * attribute through ContextUtils.
 */
package xsna

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.vk.core.util.ContextUtils

/** Colours of the context's resources, resolved with its theme. */
object ContextColors {
    @JvmStatic
    fun getColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

    /**
     * checkNotNull turns a null list from ContextCompat into an IllegalStateException, so callers
     * get either a non-null list or a throw.
     */
    @JvmStatic
    fun getColorStateList(context: Context, @ColorRes res: Int): ColorStateList =
        checkNotNull(ContextCompat.getColorStateList(context, res))

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

    /** The colour the context's theme gives the attribute. */
    @JvmStatic
    fun resolve(context: Context, @AttrRes attr: Int): Int = ContextUtils.resolveColor(context, attr)
}
