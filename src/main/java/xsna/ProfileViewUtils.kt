/*
 * Wraps common Android view calls in small singleton helpers: finding a view by id, converting dp
 * through Screen, reading start and end margins, checking layout, tinting images from a color
 * resource or a theme attribute, and coloring text or testing it for ellipsis.
 */
package xsna

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vk.core.util.Screen

object ViewFinder {
    fun <T : View> find(view: View, id: Int): T = view.findViewById(id)
}

object DpUtils {
    fun dp(dp: Int): Int = Screen.dp(dp)
}

object MarginUtils {
    fun startMargin(params: ViewGroup.MarginLayoutParams): Int = params.marginStart

    fun endMargin(params: ViewGroup.MarginLayoutParams): Int = params.marginEnd
}

object ViewDirectionUtils {
    fun isLaidOut(view: View): Boolean = view.isLaidOut
}

object ImageTint {
    fun setTint(view: ImageView, colorRes: Int) {
        view.imageTintList = ContextCompat.getColorStateList(view.context, colorRes)
    }
}

object ImageTintUtils {
    fun setTintAttr(view: ImageView, attr: Int) {
        val value = android.util.TypedValue()
        // When the theme does not define the attribute, the tint stays as it was.
        if (view.context.theme.resolveAttribute(attr, value, true)) {
            // A resolved attribute either points at a color resource, which may be a state list,
            // or holds a literal color in data, in which case resourceId is 0.
            view.imageTintList = if (value.resourceId != 0) {
                ContextCompat.getColorStateList(view.context, value.resourceId)
            } else {
                ColorStateList.valueOf(value.data)
            }
        }
    }
}

object TextColors {
    fun setTextColor(view: TextView, colorRes: Int) {
        view.setTextColor(ContextCompat.getColorStateList(view.context, colorRes))
    }

    fun isEllipsized(view: TextView): Boolean {
        // A view with no layout yet counts as not ellipsized.
        val layout = view.layout ?: return false
        // One line with cut characters is enough for the whole text to count as ellipsized.
        return (0 until layout.lineCount).any { layout.getEllipsisCount(it) > 0 }
    }
}
