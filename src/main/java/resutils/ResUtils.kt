package resutils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.vk.core.util.AppContextHolder

object ResUtils {
    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    /** The app's string with this id. */
    @JvmStatic
    fun getString(@StringRes id: Int): String = AppContextHolder.context.getString(id)

    /** The app's colour with this id, in the application's theme. */
    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(AppContextHolder.context, id)
}
