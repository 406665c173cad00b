package xsna

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.vk.core.util.ContextUtils

/** The drawables beside a text. */
object TextViewDrawables {
    /** Puts [drawable] at the text's start in its own size (null takes it away); the other sides stay. */
    @JvmStatic
    fun setStartDrawable(view: TextView, drawable: Drawable?) {
        val current = view.compoundDrawablesRelative
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, current[1], current[2], current[3])
    }

    /** Puts the drawable [res], tinted with the theme's colour [tintAttr], at the text's start. */
    @JvmStatic
    fun setTintedDrawable(view: TextView, @DrawableRes res: Int, @AttrRes tintAttr: Int) {
        val drawable = ContextUtils.getDrawableCompat(view.context, res)?.mutate()
        drawable?.setTint(ContextUtils.resolveColor(view.context, tintAttr))
        setStartDrawable(view, drawable)
    }
}
