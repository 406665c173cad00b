package common

import android.content.res.Resources

object ResDimens {
    /** [dp] density-independent pixels in pixels of [resources]' display. */
    @JvmStatic
    fun dp(resources: Resources, dp: Float): Float = dp * resources.displayMetrics.density
}
