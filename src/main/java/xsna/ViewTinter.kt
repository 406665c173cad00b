/*
 * Resolves a theme attribute and applies it to an image view as a tint. Nothing changes when the
 * theme lacks the attribute.
 */
package xsna

import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.ImageView

/** Tints an icon with a colour of its theme. */
class ViewTinter {
    fun tint(view: ImageView, attr: Int) {
        val value = TypedValue()
        if (view.context.theme.resolveAttribute(attr, value, true)) {
            // A non-zero resource id means a colour resource, which may be a state list. Otherwise
            // the data holds a plain colour.
            view.imageTintList = if (value.resourceId != 0) {
                view.context.getColorStateList(value.resourceId)
            } else {
                ColorStateList.valueOf(value.data)
            }
        }
    }
}
