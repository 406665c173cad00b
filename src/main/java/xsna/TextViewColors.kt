@file:JvmName("TextViewColors")

package xsna

import android.widget.TextView
import androidx.annotation.AttrRes
import com.vk.core.ui.themes.ThemeUtils

/** Colours the text with the colour the view's theme gives [attr]. */
fun setTextColorAttr(view: TextView, @AttrRes attr: Int) {
    view.setTextColor(ThemeUtils.resolveColor(view.context, attr))
}
