package xsna

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

/** Resources read through a view's context (and so its theme). */
object ThemeResources {
    /** A fresh, mutable copy of the drawable, so tinting it leaves other users alone. */
    @JvmStatic
    fun getDrawable(view: View, res: Int): Drawable =
        ContextCompat.getDrawable(view.context, res)!!.mutate()

    @JvmStatic
    fun getColor(view: View, res: Int): Int = ContextCompat.getColor(view.context, res)
}
