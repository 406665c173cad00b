package j90

import android.util.TypedValue
import com.vk.core.util.AppContextHolder

object ColorUtils {
    /** The colour the app's theme gives the attribute [attr]; a value no attribute of the theme names is taken as a colour itself. */
    @JvmStatic
    fun getColor(attr: Int): Int {
        val value = TypedValue()
        return if (AppContextHolder.context.theme.resolveAttribute(attr, value, true)) value.data else attr
    }
}
