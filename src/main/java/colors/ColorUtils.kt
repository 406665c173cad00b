package colors

import androidx.annotation.ColorInt

object ColorUtils {
    /** Whether dark content reads on [color]: its luminance is above the middle. */
    fun isLight(@ColorInt color: Int): Boolean = androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5
}
