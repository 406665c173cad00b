package shared

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Drawables by their resource. */
object DrawableUtils {
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

    /** The drawable [res] with its bounds set to [width] by [height]. */
    @JvmStatic
    fun getSizedDrawable(context: Context, @DrawableRes res: Int, width: Int, height: Int): Drawable? =
        getDrawable(context, res)?.mutate()?.apply { setBounds(0, 0, width, height) }

    /** The drawable [res] tinted with the colour resource [colorRes]. */
    @JvmStatic
    fun tint(context: Context, @DrawableRes res: Int, @ColorRes colorRes: Int): Drawable? =
        getTinted(context, res, ContextCompat.getColor(context, colorRes))

    /** The drawable [res] tinted with [color]; its shared state is left as it is. */
    @JvmStatic
    fun getTinted(context: Context, @DrawableRes res: Int, @ColorInt color: Int): Drawable? =
        getDrawable(context, res)?.mutate()?.let { DrawableCompat.wrap(it).apply { DrawableCompat.setTint(this, color) } }
}
