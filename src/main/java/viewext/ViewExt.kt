package viewext

import android.view.View

/** Shows the view, or takes it out of the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Whether the view is shown (VISIBLE). */
val View.visible: Boolean
    get() = visibility == View.VISIBLE

fun View.setBackgroundAttr(@androidx.annotation.AttrRes attr: Int) {
    setBackgroundColor(com.vk.core.ui.themes.ThemeUtils.resolveColor(context, attr))
}

fun android.widget.TextView.setTextColorAttr(@androidx.annotation.AttrRes attr: Int) {
    setTextColor(com.vk.core.ui.themes.ThemeUtils.resolveColor(context, attr))
}

fun View.setBackgroundRes(@androidx.annotation.DrawableRes res: Int) {
    setBackgroundResource(res)
}
