package xsna

import android.content.Context
import androidx.annotation.DimenRes

object ResourceExt {
    /**
     * A dimension resource as whole pixels.
     */
    @JvmStatic
    fun dimenPx(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)
}
