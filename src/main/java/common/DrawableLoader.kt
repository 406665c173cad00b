package common

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Drawables of the app's resources, as the context's theme gives them. */
object DrawableLoader {
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

    @JvmStatic
    fun load(context: Context, @DrawableRes res: Int): Drawable? = getDrawable(context, res)
}
