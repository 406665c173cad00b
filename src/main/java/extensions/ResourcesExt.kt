/*
 * Converts dp to whole pixels by multiplying by the screen density and rounding to nearest: 3 dp
 * at density 2.75 is 8.25, which gives 8.
 */
package extensions

import android.content.res.Resources
import kotlin.math.roundToInt

object ResourcesExt {

    @JvmStatic
    fun dpToPx(resources: Resources, dp: Float): Int = (dp * resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(resources: Resources, dp: Int): Int = dpToPx(resources, dp.toFloat())
}

fun Resources.dpToPx(dp: Float): Int = ResourcesExt.dpToPx(this, dp)
