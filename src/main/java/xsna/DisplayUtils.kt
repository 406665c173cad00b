package xsna

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts density-independent pixels to pixels.
 */
object DisplayUtils {

    /** [dp] in pixels on this device's screen, rounded. */
    @JvmStatic
    fun dp(dp: Int): Int = dp(Resources.getSystem(), dp.toFloat())

    @JvmStatic
    fun dp(dp: Float): Int = dp(Resources.getSystem(), dp)

    @JvmStatic
    fun dp(resources: Resources, dp: Float): Int = Math.round(dpToPx(resources, dp))

    @JvmStatic
    fun dpToPx(resources: Resources, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}
