package m60

import android.content.res.Resources
import android.util.TypedValue

object DensityUtils {
    /** [sp] scaled pixels in pixels, as the screen and the user's font size scale them. */
    @JvmStatic
    fun scaleSp(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
}
