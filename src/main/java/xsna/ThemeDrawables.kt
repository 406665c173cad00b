package xsna

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.appcompat.content.res.AppCompatResources

/** Drawables that the context's theme names by attribute. */
object ThemeDrawables {
    /** The drawable that the theme gives [attr], or null when the theme gives it none. */
    @JvmStatic
    fun getDrawable(context: Context, @AttrRes attr: Int): Drawable? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return AppCompatResources.getDrawable(context, value.resourceId)
    }
}
