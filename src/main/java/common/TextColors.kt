package common

import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import com.vk.core.ui.themes.ThemeUtils
import androidx.core.content.ContextCompat

/** Text colors from color resources. */
object TextColors {
    @JvmStatic
    fun setTextColor(view: TextView, @ColorRes colorRes: Int) {
        view.setTextColor(ContextCompat.getColor(view.context, colorRes))
    }

    /** The text takes the colour the theme gives [attr]. */
    @JvmStatic
    fun setTextColorAttr(view: TextView, @AttrRes attr: Int) {
        view.setTextColor(ThemeUtils.resolveColor(view.context, attr))
    }
}
