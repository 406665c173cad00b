package resutils

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.vk.core.util.AppContextHolder

object ResUtils {
    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    /** The app's string with this id. */
    @JvmStatic
    fun getString(@StringRes id: Int): String = AppContextHolder.context.getString(id)
}
