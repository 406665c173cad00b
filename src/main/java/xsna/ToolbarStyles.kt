package xsna

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.core.util.ContextUtils
import com.vk.im.R

/** The app's look of a screen's toolbar. */
object ToolbarStyles {
    /** Tints the navigation and menu icons with the theme's header colour. */
    @JvmStatic
    fun style(toolbar: Toolbar) {
        val tint = ContextUtils.resolveColor(toolbar.context, R.attr.header_tint)
        toolbar.navigationIcon?.mutate()?.setTint(tint)
        for (i in 0 until toolbar.menu.size()) {
            toolbar.menu.getItem(i).icon?.mutate()?.setTint(tint)
        }
    }

    /** The text view that shows the toolbar's title, once a title is set; null before. */
    @JvmStatic
    fun titleView(toolbar: Toolbar): TextView? {
        val title = toolbar.title ?: return null
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView && child.text == title) return child
        }
        return null
    }
}
