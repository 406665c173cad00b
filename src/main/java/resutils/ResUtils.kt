package resutils

import android.content.Context
import androidx.annotation.DimenRes

object ResUtils {
    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)
}
